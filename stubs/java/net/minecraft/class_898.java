// Stand-in for Minecraft 1.21.10 (see README: the real game cannot be had here). EntityRenderDispatcher: shares the game renderer's camera.
package net.minecraft;

public class class_898 {
    public class_4184 field_4686;
}
