// Stand-in for Minecraft 1.21.10's RenderSystem (see README): the model-view matrix is identity while the world is drawn.
package com.mojang.blaze3d.systems;

import org.joml.Matrix4f;
import org.joml.Matrix4fc;

public final class RenderSystem {
    private static final Matrix4fc MODEL_VIEW = new Matrix4f();

    private RenderSystem() {
    }

    public static Matrix4fc getModelViewMatrix() {
        return MODEL_VIEW;
    }
}
