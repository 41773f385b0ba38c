/*
 * Checks the client player every tick to add exactly one death marker per death, at the block
 * where it happened. While the player is alive, it disables death markers the player has reached
 * in the current dimension.
 */
package dev.callafen.gpsmarkers.event;

import dev.callafen.gpsmarkers.config.GpsConfigManager;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_310;

public final class DeathMarkerTracker {
    private static boolean initialized;
    /**
     * Set on the first dead tick and cleared on the first live tick, so a death lasting many ticks
     * records a single marker.
     */
    private static boolean deathRecorded;

    private DeathMarkerTracker() {
    }

    /**
     * Guarded so that repeated calls register the tick listener only once.
     */
    public static void init() {
        if (initialized) {
            return;
        }
        initialized = true;
        ClientTickEvents.END_CLIENT_TICK.register(DeathMarkerTracker::tick);
    }

    private static void tick(class_310 client) {
        // Skips the tick while either client field is null, leaving deathRecorded unchanged.
        if (client.field_1724 == null || client.field_1687 == null) {
            return;
        }

        // Either method_29504 returning true or health at or below zero counts as dead.
        boolean dead = client.field_1724.method_29504() || client.field_1724.method_6032() <= 0.0F;
        if (dead) {
            if (!deathRecorded) {
                class_2338 deathPos = client.field_1724.method_24515();
                GpsConfigManager.addDeathMarker(deathPos.method_10263(), deathPos.method_10264(), deathPos.method_10260(), GpsConfigManager.currentDimension());
                deathRecorded = true;
            }
            return;
        }

        deathRecorded = false;
        class_243 playerPos = client.field_1724.method_73189();
        GpsConfigManager.disableReachedDeathMarkers(playerPos.field_1352, playerPos.field_1351, playerPos.field_1350, GpsConfigManager.currentDimension());
    }
}
