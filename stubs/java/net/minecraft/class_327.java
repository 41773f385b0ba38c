// Stand-in for Minecraft 1.21.10 (see README: the real game cannot be had here). TextRenderer: 9 units high, 6 units per character.
package net.minecraft;

public class class_327 {
    public int method_1727(String text) {
        return text.length() * 6;
    }
}
