// Stand-in for Blaze3D's InputConstants: a key or mouse button.
package com.mojang.blaze3d.platform;

public class InputConstants {
    /**
     * No SCANCODE here, unlike Blaze3D's Type, which has it.
     */
    public enum Type {
        KEYSYM, MOUSE
    }

    public record Key(Type getType, int getValue) {
    }
}
