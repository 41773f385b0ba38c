// Stand-in for Minecraft 1.21.10 (see README: the real game cannot be had here). Camera: eye position and rotation.
package net.minecraft;

public class class_4184 {
    /**
     * Minecraft keeps these fields private; here they are public and set directly.
     */
    public class_243 pos = new class_243(0, 0, 0);
    public float pitch;
    public float yaw;

    public class_243 method_71156() {
        return pos;
    }

    public float method_19329() {
        return pitch;
    }

    public float method_19330() {
        return yaw;
    }
}
