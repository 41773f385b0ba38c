/*
 * Unit tests that feed chat lines straight to EventMarkerDetector.onServerMessage and read the
 * markers added through GpsConfigManager.snapshot(). Before each test the config file is deleted,
 * loaded again and the detector is re-initialised, so every test starts from default settings with
 * no markers. markers() renders each marker as "eventType name x y z", with the coordinates cast
 * to int.
 */
package dev.callafen.gpsmarkers.event;

import static org.junit.jupiter.api.Assertions.assertEquals;

import dev.callafen.gpsmarkers.config.GpsConfig;
import dev.callafen.gpsmarkers.config.GpsConfigManager;

import java.nio.file.Files;
import java.util.List;

import net.fabricmc.loader.api.FabricLoader;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class EventMarkerDetectorTest {
    @BeforeEach
    void freshConfig() throws Exception {
        // With the file gone, load() falls back to defaults, and the first test below shows that
        // plain chat coordinates are off by default.
        Files.deleteIfExists(FabricLoader.getInstance().getConfigDir().resolve("gpsmarkers.json"));
        GpsConfigManager.load();
        EventMarkerDetector.init();
    }

    private static List<String> markers() {
        return GpsConfigManager.snapshot().markers.stream()
                .map(marker -> marker.eventType + " " + marker.name + " " + (int) marker.x + " " + (int) marker.y + " " + (int) marker.z)
                .toList();
    }

    @Test
    void eachAnnouncementGivesItsEventType() {
        // Ten announcement texts, each followed by coordinates i 64 -i. Two pairs of them map to
        // the same type, undead_altar and airdrop.
        String[] announcements = {"Загадочный маяк", "Маяк убийца", "Метеоритный дождь", "Вулкан", "Алтарь нежити", "Мистический алтарь",
                "Аирдроп", "Аир-дроп", "Гейзер", "Мистический сундук"};
        for (int i = 0; i < announcements.length; i++) {
            EventMarkerDetector.onServerMessage(announcements[i] + " на координатах " + i + " 64 -" + i);
        }
        assertEquals(List.of("mystic_beacon", "killer_beacon", "meteor_shower", "volcano", "undead_altar", "undead_altar",
                "airdrop", "airdrop", "geyser", "mystic_chest"), GpsConfigManager.snapshot().markers.stream().map(marker -> marker.eventType).toList());
    }

    @Test
    void lootLevelAndSummonerFromFollowingLinesNameTheMarker() {
        // The announcement, loot level and summoner arrive in one message with colour codes and
        // literal backslash-n separators. The bracketed coordinates come in the next message.
        EventMarkerDetector.onServerMessage("§6[Ивент] §eЗагадочный маяк появился!\\nУровень лута: §cЭпический\\nПризван игроком: Steve");
        EventMarkerDetector.onServerMessage("Координаты: [100.6, 70, -200]");
        // Because markers() casts to int, the expected 101 shows the detector stored 100.6 rounded
        // up. The summoner comes before the loot level in the name.
        assertEquals(List.of("mystic_beacon Mystic beacon: Steve (Эпический) 101 70 -200"), markers());
    }

    @Test
    void plainCoordinatesMakeMarkerOnlyWhenEnabled() {
        EventMarkerDetector.onServerMessage("Сбор на координатах 10 64 10");
        assertEquals(List.of(), markers());

        GpsConfig config = GpsConfigManager.snapshot();
        // The setting takes effect only once it is saved through replaceAndSave; the same line
        // then yields a generic marker.
        config.setAutoEventEnabled(AutoEventType.GENERIC_COORDINATES, true);
        GpsConfigManager.replaceAndSave(config);
        EventMarkerDetector.onServerMessage("Сбор на координатах 10 64 10");
        assertEquals(List.of("generic_coordinates Coordinates from chat 10 64 10"), markers());
    }

    @Test
    void deathLinesAndCoordinatesRightAfterThemAreIgnored() {
        GpsConfig config = GpsConfigManager.snapshot();
        config.setAutoEventEnabled(AutoEventType.GENERIC_COORDINATES, true);
        GpsConfigManager.replaceAndSave(config);
        // The death line adds no marker, and neither does the bare coordinate line right after it,
        // but the next announcement is recognised again.
        EventMarkerDetector.onServerMessage("Вы погибли! Смерть на координатах 5 5 5");
        EventMarkerDetector.onServerMessage("Координаты: 6 6 6");
        EventMarkerDetector.onServerMessage("Гейзер на координатах 7 7 7");
        assertEquals(List.of("geyser Geyser 7 7 7"), markers());
    }
}
