// Stand-in for Minecraft 1.21.10 (see README: the real game cannot be had here). Window: 1280x720 pixels at GUI scale 2.
package net.minecraft;

public class class_1041 {
    public static final int WIDTH = 1280;
    public static final int HEIGHT = 720;
    public static final int SCALE = 2;

    public int method_4486() {
        return WIDTH / SCALE;
    }

    public int method_4502() {
        return HEIGHT / SCALE;
    }

    public double method_4495() {
        return SCALE;
    }

    public int method_4507() {
        return HEIGHT;
    }
}
