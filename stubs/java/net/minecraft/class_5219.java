// Stand-in for Minecraft 1.21.10 (see README: the real game cannot be had here). SaveProperties: the level name of a singleplayer world.
package net.minecraft;

public interface class_5219 {
    String method_150();
}
