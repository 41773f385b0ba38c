// Stand-in for Minecraft 1.21.10's GpuBufferSlice (see README): opaque to the mod.
package com.mojang.blaze3d.buffers;

public class GpuBufferSlice {
}
