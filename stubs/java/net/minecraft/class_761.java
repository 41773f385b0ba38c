// Stand-in for Minecraft 1.21.10 (see README: the real game cannot be had here). WorldRenderer: the world itself is not drawn; the mod hooks this call for the camera matrices.
package net.minecraft;

import com.mojang.blaze3d.buffers.GpuBufferSlice;

import org.joml.Matrix4f;
import org.joml.Vector4f;

public class class_761 {
    public void method_22710(class_9922 allocator, class_9779 tickCounter, boolean renderBlockOutline, class_4184 camera,
                             Matrix4f positionMatrix, Matrix4f projectionMatrix, Matrix4f basicProjectionMatrix,
                             GpuBufferSlice fog, Vector4f fogColor, boolean renderSky) {
    }
}
