/*
 * Keeps the matrices captured during world rendering and uses them to turn a world position into
 * scaled GUI coordinates plus a depth value. capture writes shared static state that project
 * reads, and until the first capture, project returns null.
 */
package dev.callafen.gpsmarkers.render;

import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_4184;

import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.joml.Vector4f;
import org.lwjgl.opengl.GL11;

public final class WorldProjection {
    /**
     * Reused matrices that capture overwrites in place each frame.
     */
    private static final Matrix4f LAST_WORLD = new Matrix4f();
    private static final Matrix4f LAST_PROJECTION = new Matrix4f();
    private static final Matrix4f LAST_MODEL_VIEW = new Matrix4f();
    private static boolean hasMatrices;

    private WorldProjection() {
    }

    public static void capture(Matrix4f positionMatrix, Matrix4f projectionMatrix) {
        LAST_WORLD.set(positionMatrix);
        LAST_PROJECTION.set(projectionMatrix);
        LAST_MODEL_VIEW.set(RenderSystem.getModelViewMatrix());
        hasMatrices = true;
    }

    public static ScreenPoint project(class_243 worldPosition) {
        if (!hasMatrices) {
            return null;
        }

        class_310 client = class_310.method_1551();
        if (client.field_1687 == null || client.field_1724 == null) {
            return null;
        }

        class_4184 camera = client.method_1561().field_4686;
        int[] viewport = new int[4];
        GL11.glGetIntegerv(GL11.GL_VIEWPORT, viewport);

        // The offset from the camera, not the absolute position, is transformed by the captured
        // position matrix.
        double deltaX = worldPosition.field_1352 - camera.method_71156().field_1352;
        double deltaY = worldPosition.field_1351 - camera.method_71156().field_1351;
        double deltaZ = worldPosition.field_1350 - camera.method_71156().field_1350;
        Vector4f coords = new Vector4f((float) deltaX, (float) deltaY, (float) deltaZ, 1.0f)
                .mul(LAST_WORLD);

        // Copied because JOML's mul changes the matrix it is called on, which would corrupt
        // LAST_PROJECTION for later calls.
        Matrix4f projection = new Matrix4f(LAST_PROJECTION);
        Vector3f target = new Vector3f();
        // project divides by w and maps into the viewport read above, leaving framebuffer pixels
        // and a window depth in target.
        projection.mul(LAST_MODEL_VIEW).project(coords.x(), coords.y(), coords.z(), viewport, target);

        // Convert framebuffer pixels (origin bottom-left) to scaled GUI coordinates (origin top-left)
        double scale = client.method_22683().method_4495();
        float screenX = (float) (target.x() / scale);
        // At GUI scale 2 with a framebuffer height of 1080, a pixel y of 1000 becomes GUI y 40.
        float screenY = (float) ((client.method_22683().method_4507() - target.y()) / scale);
        return new ScreenPoint(screenX, screenY, target.z());
    }

    public record ScreenPoint(float x, float y, float depth) {
    }
}
