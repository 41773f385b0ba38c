/*
 * Copies the position and projection matrices passed to the world render method into
 * WorldProjection at the start of each call, so the HUD can project world points with the latest
 * frame's camera.
 */
package dev.callafen.gpsmarkers.mixin;

import com.mojang.blaze3d.buffers.GpuBufferSlice;

import dev.callafen.gpsmarkers.render.WorldProjection;

import net.minecraft.class_4184;
import net.minecraft.class_761;
import net.minecraft.class_9779;
import net.minecraft.class_9922;

import org.joml.Matrix4f;
import org.joml.Vector4f;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_761.class)
public abstract class WorldRendererMixin {
    @Inject(method = "method_22710", at = @At("HEAD"))
    private void gpsmarkers$captureProjection(
            class_9922 objectAllocator,
            class_9779 tickCounter,
            boolean renderBlockOutline,
            class_4184 camera,
            Matrix4f positionMatrix,
            Matrix4f projectionMatrix,
            Matrix4f basicProjectionMatrix,
            GpuBufferSlice terrainFog,
            Vector4f fogColor,
            boolean renderSky,
            CallbackInfo ci
    ) {
        WorldProjection.capture(positionMatrix, projectionMatrix);
    }
}
