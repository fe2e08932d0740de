// Stand-in for Blaze3D's PoseStack: a stack of 2D transforms (the z axis is dropped).
package com.mojang.blaze3d.vertex;

import java.awt.geom.AffineTransform;
import java.util.ArrayDeque;

public class PoseStack {
    private final ArrayDeque<AffineTransform> stack = new ArrayDeque<>();

    public PoseStack() {
        stack.push(new AffineTransform());
    }

    /**
     * Here last gives a 2D AffineTransform, while Minecraft's returns a Pose that holds a 4x4 pose
     * matrix and a normal matrix.
     */
    public AffineTransform last() {
        return stack.peek();
    }

    public void pushPose() {
        stack.push(new AffineTransform(stack.peek()));
    }

    public void popPose() {
        stack.pop();
    }

    public void scale(float x, float y, float z) {
        stack.peek().scale(x, y);
    }

    public void translate(double x, double y, double z) {
        stack.peek().translate(x, y);
    }
}
