/*
 * Registers a key binding for opening the marker menu and adds a client tick listener that does
 * marker upkeep each tick before it polls that key. The static openMenuKey is both the binding and
 * the guard that lets init run only once.
 */
package dev.callafen.gpsmarkers.input;

import dev.callafen.gpsmarkers.config.GpsConfigManager;
import dev.callafen.gpsmarkers.ui.MarkerMenuScreen;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.minecraft.class_304;
import net.minecraft.class_3675;

import org.lwjgl.glfw.GLFW;

public final class MarkerKeybinds {
    private static class_304 openMenuKey;

    private MarkerKeybinds() {
    }

    public static void init() {
        // A second call would register a duplicate binding and a second tick listener, so later
        // calls return here.
        if (openMenuKey != null) {
            return;
        }

        openMenuKey = KeyBindingHelper.registerKeyBinding(new class_304(
                "key.gpsmarkers.open_menu",
                class_3675.class_307.field_1668,
                GLFW.GLFW_KEY_G,
                class_304.class_11900.field_62556
        ));

        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            GpsConfigManager.refreshProfileContext();
            GpsConfigManager.bindLegacyMarkersToCurrentProfile();
            GpsConfigManager.pruneExpiredAndSaveIfNeeded();
            // Loops once for each press the binding reports, opening a new MarkerMenuScreen each
            // time.
            while (openMenuKey.method_1436()) {
                client.method_1507(new MarkerMenuScreen(client.field_1755));
            }
        });
    }
}
