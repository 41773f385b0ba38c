/*
 * Tests for GpsConfigManager.load that write hand-made JSON to the config path the Fabric loader
 * reports, then inspect snapshot(). They cover migration from older versions, clamping of
 * out-of-range values, moving an unreadable file aside, one tracked marker per profile, and
 * lifetime expiry. All tests share that single file, so each writes it in full before loading.
 */
package dev.callafen.gpsmarkers.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.fabricmc.loader.api.FabricLoader;
import org.junit.jupiter.api.Test;

class GpsConfigManagerTest {
    private static final Path CONFIG = FabricLoader.getInstance().getConfigDir().resolve("gpsmarkers.json");

    /**
     * Creates the config directory if needed, writes the JSON, loads it and returns the resulting
     * snapshot.
     */
    static GpsConfig loadFrom(String json) throws Exception {
        Files.createDirectories(CONFIG.getParent());
        Files.writeString(CONFIG, json);
        GpsConfigManager.load();
        return GpsConfigManager.snapshot();
    }

    @Test
    void oldConfigIsMigratedAndValuesClamped() throws Exception {
        // A version 2 file is migrated to version 4, which sets autoTrackDeathMarker to true and
        // trackedMarkerScalePercent to 110 despite the file's values. Render distance is clamped
        // to 1,000,000 and marker scale to 200.
        GpsConfig migrated = loadFrom("""
                {"configVersion": 2, "autoTrackDeathMarker": false, "trackedMarkerScalePercent": 150,
                 "maxRenderDistance": 5000000, "markerScalePercent": 500}""");
        assertEquals(List.of(4, true, 110, 1_000_000, 200), List.of(migrated.configVersion, migrated.autoTrackDeathMarker,
                migrated.trackedMarkerScalePercent, migrated.maxRenderDistance, migrated.markerScalePercent));

        // A version 3 file keeps autoTrackDeathMarker false and scale 150, while opacity 5 is
        // raised to 20.
        GpsConfig current = loadFrom("""
                {"configVersion": 3, "autoTrackDeathMarker": false, "trackedMarkerScalePercent": 150, "untrackedMarkerOpacityPercent": 5,
                 "markers": [{"name": "  ", "y": 9000, "color": 255, "lifetimeSeconds": -5}]}""");
        GpsMarker marker = current.markers.getFirst();
        assertEquals(List.of(false, 150, 20), List.of(current.autoTrackDeathMarker, current.trackedMarkerScalePercent, current.untrackedMarkerOpacityPercent));
        // A blank name becomes "Marker", y 9000 is clamped to 4096, colour 255 becomes 0xFF0000FF,
        // a negative lifetime becomes 0, and a missing dimension becomes "all".
        assertEquals(List.of("Marker", 4096.0, 0xFF0000FF, 0L, "all"), List.of(marker.name, marker.y, marker.color, marker.lifetimeSeconds, marker.dimension));
    }

    @Test
    void brokenFileIsKeptAsideAndReplacedByDefaults() throws Exception {
        Path broken = CONFIG.resolveSibling("gpsmarkers.json.broken");
        // Removes a .broken file left by an earlier run, so the check below reads this run's copy.
        Files.deleteIfExists(broken);
        GpsConfig config = loadFrom("{ not json");
        assertEquals(20000, config.maxRenderDistance);
        assertEquals("{ not json", Files.readString(broken));
        // The rewritten file is the default config, which can be told apart by its autoEvents key.
        assertTrue(JsonParser.parseString(Files.readString(CONFIG)).getAsJsonObject().has("autoEvents"));
    }

    @Test
    void onlyNewestTrackedMarkerStaysTrackedPerProfile() throws Exception {
        // In world:a the marker with the larger createdAtMillis keeps tracking. world:b's only
        // marker stays tracked even though it is older.
        GpsConfig config = loadFrom("""
                {"configVersion": 4, "markers": [
                 {"id": "old", "profile": "world:a", "tracked": true, "createdAtMillis": 1000},
                 {"id": "new", "profile": "world:a", "tracked": true, "createdAtMillis": 2000},
                 {"id": "other", "profile": "world:b", "tracked": true, "createdAtMillis": 500}]}""");
        assertEquals(List.of(false, true, true), config.markers.stream().map(marker -> marker.tracked).toList());
    }

    @Test
    void expiredManualMarkerIsRemovedAndAutomaticOneDisabledThenRemovedAfterGrace() throws Exception {
        long now = System.currentTimeMillis();
        // The manual marker is 61 s into a 60 s lifetime and is removed. The automatic volcano
        // event expired too, but it is kept and disabled, with disabledAtMillis set at load time.
        // Markers disabled 601 s ago are removed and those disabled 599 s ago are kept, so the
        // grace period lies between the two. The disabled death marker is kept even past it.
        GpsConfig config = loadFrom("""
                {"configVersion": 4, "markers": [
                 {"id": "manual", "lifetimeSeconds": 60, "createdAtMillis": %1$d},
                 {"id": "event", "automatic": true, "eventType": "volcano", "lifetimeSeconds": 60, "createdAtMillis": %1$d},
                 {"id": "graceOver", "automatic": true, "eventType": "geyser", "enabled": false, "disabledAtMillis": %2$d},
                 {"id": "inGrace", "automatic": true, "eventType": "geyser", "enabled": false, "disabledAtMillis": %3$d},
                 {"id": "death", "automatic": true, "eventType": "death", "enabled": false, "disabledAtMillis": %2$d}]}"""
                .formatted(now - 61_000, now - 601_000, now - 599_000));
        assertEquals(List.of("event", "inGrace", "death"), config.markers.stream().map(marker -> marker.id).toList());
        assertFalse(config.markers.getFirst().enabled);
        assertTrue(config.markers.getFirst().disabledAtMillis >= now);
    }
}
