// Stand-in for Minecraft 1.21.10 (see README: the real game cannot be had here). ChatHud: every chat line passes through method_1812.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_338 {
    public final List<class_2561> messages = new ArrayList<>();

    public void method_1812(class_2561 message) {
        // Unbounded, newest last, unlike the game.
        messages.add(message);
    }
}
