/*
 * Derives the marker profile for the current connection and turns stored profile keys back into
 * readable names. Keys carry a "server:", "world:" or "session:" prefix, and displayNameForKey
 * strips that prefix to pick a localized label.
 */
package dev.callafen.gpsmarkers.profile;

import dev.callafen.gpsmarkers.util.GpsI18n;

import java.util.Locale;

import net.minecraft.class_310;
import net.minecraft.class_642;

public final class MarkerProfileResolver {
    public static final String FALLBACK_KEY = "session:unknown";

    private MarkerProfileResolver() {
    }

    public static MarkerProfile current() {
        class_310 client = class_310.method_1551();
        class_642 server = client.method_1558();
        // A server entry with a non-blank address wins over singleplayer. The key uses the
        // normalized address, while the display name keeps the raw one and falls back to the
        // address when the entry's name is blank.
        if (server != null && server.field_3761 != null && !server.field_3761.isBlank()) {
            String address = normalizeKeyPart(server.field_3761);
            String name = server.field_3752 == null || server.field_3752.isBlank() ? server.field_3761 : server.field_3752;
            return new MarkerProfile("server:" + address, name + " (" + server.field_3761 + ")");
        }

        if (client.method_1542() && client.method_1576() != null) {
            String levelName = client.method_1576().method_27728().method_150();
            if (levelName == null || levelName.isBlank()) {
                levelName = GpsI18n.string("gpsmarkers.profile.singleplayer");
            }
            return new MarkerProfile("world:" + normalizeKeyPart(levelName), levelName);
        }

        // With neither a usable server entry nor a local world, all such sessions share
        // FALLBACK_KEY, which isUsable rejects.
        return new MarkerProfile(FALLBACK_KEY, GpsI18n.string("gpsmarkers.profile.current_session"));
    }

    public static boolean isUsable(MarkerProfile profile) {
        return profile != null && profile.key() != null && !FALLBACK_KEY.equals(profile.key());
    }

    public static String displayNameForKey(String key, MarkerProfile automaticProfile) {
        if (key == null || key.isBlank()) {
            return GpsI18n.string("gpsmarkers.profile.none");
        }
        // The automatic profile is checked before the prefixes, so the live profile shows its
        // fuller display name.
        if (automaticProfile != null && key.equals(automaticProfile.key())) {
            return automaticProfile.displayName();
        }
        if (key.startsWith("server:")) {
            return GpsI18n.string("gpsmarkers.profile.server", key.substring("server:".length()));
        }
        if (key.startsWith("world:")) {
            return GpsI18n.string("gpsmarkers.profile.world", key.substring("world:".length()));
        }
        if (key.startsWith("session:")) {
            return GpsI18n.string("gpsmarkers.profile.session", key.substring("session:".length()));
        }
        return key;
    }

    public static String normalizeKeyPart(String value) {
        if (value == null || value.isBlank()) {
            return "unknown";
        }
        // Locale.ROOT keeps lowercasing independent of the user's language. For example, "  My
        // World\Sub " becomes "my world/sub". Results are cut to at most 160 characters.
        String normalized = value.trim().toLowerCase(Locale.ROOT).replace('\\', '/');
        return normalized.length() > 160 ? normalized.substring(0, 160) : normalized;
    }
}
