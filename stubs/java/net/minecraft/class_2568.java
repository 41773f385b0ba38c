// Stand-in for Minecraft 1.21.10 (see README: the real game cannot be had here). HoverEvent.
package net.minecraft;

public interface class_2568 {
    record class_10613(class_2561 value) implements class_2568 {
    }
}
