// Stand-in for Minecraft 1.21.10 (see README: the real game cannot be had here). GameRenderer: holds the camera.
package net.minecraft;

public class class_757 {
    final class_4184 camera = new class_4184();

    public class_4184 method_19418() {
        return camera;
    }
}
