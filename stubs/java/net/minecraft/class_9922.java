// Stand-in for Minecraft 1.21.10 (see README: the real game cannot be had here). ObjectAllocator: opaque to the mod.
package net.minecraft;

public class class_9922 {
}
