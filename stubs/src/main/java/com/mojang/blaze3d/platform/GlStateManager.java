// Stand-in for Blaze3D's GlStateManager: the blend factors.
package com.mojang.blaze3d.platform;

public class GlStateManager {
    /**
     * One constant each here; Blaze3D's enums list every OpenGL blend factor.
     */
    public enum SourceFactor {
        SRC_ALPHA
    }

    public enum DestFactor {
        ONE_MINUS_SRC_ALPHA
    }
}
