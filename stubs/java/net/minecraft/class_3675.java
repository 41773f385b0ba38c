// Stand-in for Minecraft 1.21.10 (see README: the real game cannot be had here). InputUtil: key types.
package net.minecraft;

public final class class_3675 {
    private class_3675() {
    }

    /**
     * Minecraft's enum has more key types; this stub keeps one.
     */
    public enum class_307 {
        field_1668
    }
}
