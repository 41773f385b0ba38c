// Stand-in for Minecraft 1.21.10 (see README: the real game cannot be had here). ClickEvent.
package net.minecraft;

public interface class_2558 {
    record class_10609(String command) implements class_2558 {
    }
}
