// Stand-in for Minecraft 1.21.10 (see README: the real game cannot be had here). KeyBinding: counts queued presses of its key.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_304 {
    public static final List<class_304> REGISTERED = new ArrayList<>();

    private final int code;
    private int timesPressed;

    public class_304(String translationKey, class_3675.class_307 type, int code, class_11900 category) {
        // This keeps only the code; the game keeps all four.
        this.code = code;
    }

    public boolean method_1436() {
        if (timesPressed == 0) {
            return false;
        }
        timesPressed--;
        return true;
    }

    public static boolean press(int code) {
        boolean bound = false;
        for (class_304 binding : REGISTERED) {
            if (binding.code == code) {
                binding.timesPressed++;
                bound = true;
            }
        }
        return bound;
    }

    public enum class_11900 {
        field_62556
    }
}
