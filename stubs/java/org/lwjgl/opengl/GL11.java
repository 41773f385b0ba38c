// Stand-in for LWJGL's OpenGL binding (see README): there is no GPU here; the viewport is the stand-in window.
package org.lwjgl.opengl;

import net.minecraft.class_1041;

public final class GL11 {
    public static final int GL_VIEWPORT = 0x0BA2;

    private GL11() {
    }

    /**
     * Other names leave params untouched, unlike OpenGL.
     */
    public static void glGetIntegerv(int name, int[] params) {
        if (name == GL_VIEWPORT) {
            params[0] = 0;
            params[1] = 0;
            params[2] = class_1041.WIDTH;
            params[3] = class_1041.HEIGHT;
        }
    }
}
