// Stand-in for Minecraft 1.21.10 (see README: the real game cannot be had here). CommandRegistryAccess: opaque to the mod.
package net.minecraft;

public class class_7157 {
}
