/*
 * Enumerates the chat-announced event kinds that can create automatic markers. Each constant is
 * bound to a string id, a translation key resolved through GpsI18n, a marker color, whether it
 * starts enabled, and a marker lifetime in seconds.
 */
package dev.callafen.gpsmarkers.event;

import dev.callafen.gpsmarkers.util.GpsI18n;

import net.minecraft.class_2561;

public enum AutoEventType {
    /**
     * The only constant with a 180-second lifetime; every other constant uses 300.
     */
    MYSTIC_BEACON("mystic_beacon", "gpsmarkers.event.mystic_beacon", 0xFFFFB000, true, 180),
    KILLER_BEACON("killer_beacon", "gpsmarkers.event.killer_beacon", 0xFFFF504D, true, 300),
    METEOR_SHOWER("meteor_shower", "gpsmarkers.event.meteor_shower", 0xFF9B7CFF, true, 300),
    VOLCANO("volcano", "gpsmarkers.event.volcano", 0xFFFF5E1F, true, 300),
    UNDEAD_ALTAR("undead_altar", "gpsmarkers.event.undead_altar", 0xFF74D680, true, 300),
    AIRDROP("airdrop", "gpsmarkers.event.airdrop", 0xFF50C8FF, true, 300),
    GEYSER("geyser", "gpsmarkers.event.geyser", 0xFFFF4B21, true, 300),
    MYSTIC_CHEST("mystic_chest", "gpsmarkers.event.mystic_chest", 0xFFFFD700, true, 300),
    /**
     * The only constant disabled by default, and the type the detector falls back to when
     * coordinates appear without a named or pending event.
     */
    GENERIC_COORDINATES("generic_coordinates", "gpsmarkers.event.generic_coordinates", 0xFF4DA3FF, false, 300);

    private final String id;
    private final String translationKey;
    private final int color;
    private final boolean enabledByDefault;
    private final int lifetimeSeconds;

    AutoEventType(String id, String translationKey, int color, boolean enabledByDefault, int lifetimeSeconds) {
        this.id = id;
        this.translationKey = translationKey;
        this.color = color;
        this.enabledByDefault = enabledByDefault;
        this.lifetimeSeconds = lifetimeSeconds;
    }

    /**
     * A string id kept separate from the enum constant name.
     */
    public String id() {
        return id;
    }

    /**
     * Resolves the translation key to a plain string, which the detector uses to compose marker
     * names; displayText resolves the same key to a class_2561.
     */
    public String displayName() {
        return GpsI18n.string(translationKey);
    }

    public class_2561 displayText() {
        return GpsI18n.text(translationKey);
    }

    public int color() {
        return color;
    }

    public boolean enabledByDefault() {
        return enabledByDefault;
    }

    public int lifetimeSeconds() {
        return lifetimeSeconds;
    }
}
