// Stand-in for Minecraft 1.21.10 (see README: the real game cannot be had here). RegistryKey: the key of a world.
package net.minecraft;

/**
 * Minecraft's key also names its registry; this holds only the id.
 */
public record class_5321(class_2960 id) {
    public class_2960 method_29177() {
        return id;
    }
}
