// Stand-in for Fabric (see README: Fabric Loader and Fabric API cannot be had here). Registers a key binding with the game's keyboard.
package net.fabricmc.fabric.api.client.keybinding.v1;

import net.minecraft.class_304;

public final class KeyBindingHelper {
    private KeyBindingHelper() {
    }

    public static class_304 registerKeyBinding(class_304 binding) {
        // Duplicates allowed, unlike Fabric.
        class_304.REGISTERED.add(binding);
        return binding;
    }
}
