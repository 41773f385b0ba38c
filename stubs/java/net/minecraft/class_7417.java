// Stand-in for Minecraft 1.21.10 (see README: the real game cannot be had here). TextContent: what a text shows before its siblings.
package net.minecraft;

public interface class_7417 {
    String asString();
}
