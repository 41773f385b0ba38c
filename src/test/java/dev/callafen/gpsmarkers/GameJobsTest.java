/*
 * End-to-end tests that each run a separate game process through StandInGame.play with a script of
 * input lines. Each test then checks the printed screen dumps and the config file the mod wrote.
 * Script lines include join, key, click, type, chat, pos, look, health, wait and show. Splitting
 * the output on "end of show" gives one chunk per show, in script order. Every test gets a fresh
 * @TempDir as its game directory, so nothing carries over between tests. A test may call play
 * several times on one directory to check what survives a restart.
 */
package dev.callafen.gpsmarkers;

import static dev.callafen.gpsmarkers.StandInGame.config;
import static dev.callafen.gpsmarkers.StandInGame.play;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.callafen.gpsmarkers.config.GpsConfig;
import dev.callafen.gpsmarkers.config.GpsMarker;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** One test a job, each played through the stand-in game with the mod loaded as Fabric loads it. */
class GameJobsTest {
    // Where the widgets stand on the 640x360 GUI (see "show").
    private static final String NEW = "click 90 315";
    private static final String EDIT = "click 160 315";
    private static final String TRACK = "click 250 315";
    private static final String TOGGLE = "click 350 315";
    private static final String DELETE = "click 440 315";
    private static final String SETTINGS = "click 520 315";
    private static final String ENABLE_ALL = "click 90 340";
    private static final String DISABLE_ALL = "click 180 340";
    private static final String CLEAR_DEATHS = "click 300 340";
    private static final String DELETE_ALL = "click 450 340";
    /**
     * List rows are 44 pixels apart (90 and 134).
     */
    private static final String ROW_1 = "click 100 90";
    private static final String ROW_2 = "click 100 134";
    private static final String PROFILE = "click 100 25";
    private static final String AUTO_PROFILE = "click 540 25";
    private static final String SEARCH = "click 100 50";
    private static final String FILTER = "click 540 50";
    /**
     * NAME through CURRENT_COORDINATES are spots on the marker editor. SAVE and BACK are used both
     * in the editor and in the settings screen.
     */
    private static final String NAME = "click 200 60";
    private static final String X = "click 150 100";
    private static final String LIFETIME = "click 150 138";
    private static final String COLOR = "click 300 138";
    private static final String PICK_COLOR = "click 450 138";
    private static final String CURRENT_COORDINATES = "click 200 170";
    private static final String SAVE = "click 260 340";
    private static final String BACK = "click 360 340";
    /**
     * A chat line that the tests expect to add an automatic marker named "Mystic beacon" at 100 70
     * -200.
     */
    private static final String MYSTIC_BEACON = "chat Загадочный маяк появился на координатах 100 70 -200";

    @TempDir
    Path dir;

    /**
     * Reads the file left on disk by the last play, not live game state.
     */
    private static List<GpsMarker> markers(Path dir) throws Exception {
        return config(dir).markers;
    }

    /**
     * Opens the editor through the gpsmarkers_gui command at the given position, types the name
     * into the name field and saves. It ends with a short wait.
     */
    private static String newMarker(String name, int x, int y, int z) {
        return String.join("\n", "say /gpsmarkers_gui " + x + " " + y + " " + z, NAME, "type " + name, SAVE, "wait 0.02");
    }

    @Test
    void firstStartWritesDefaultsAndNextStartReadsThemBack() throws Exception {
        // A run whose script is only the appended quit still writes a config file with defaults.
        play(dir);
        GpsConfig first = config(dir);
        assertEquals(GpsConfig.CURRENT_CONFIG_VERSION, first.configVersion);
        assertEquals(20000, first.maxRenderDistance);
        assertTrue(first.markers.isEmpty());

        // The second play adds a marker on the same directory; the third play is a new process, so
        // the marker can only be listed if it was read back from disk.
        play(dir, "join server play.example.net Example", MYSTIC_BEACON);
        String shown = play(dir, "join server play.example.net Example", "key G", "show");
        assertTrue(shown.contains("text \"Mystic beacon\""), shown);
    }

    @Test
    void markerMenuListsTheProfilesMarkers() throws Exception {
        // The first show comes before any chat line, which is why the empty-profile text appears;
        // the second show counts both announcements.
        String shown = play(dir, "join server play.example.net Example", "key G", "show", "key ESCAPE",
                MYSTIC_BEACON, "chat Вулкан на координатах 5 60 5", "key G", "show");
        assertTrue(shown.contains("screen: GPS Markers (MarkerMenuScreen)"), shown);
        assertTrue(shown.contains("text \"No markers in this profile yet\""), shown);
        assertTrue(shown.contains("text \"Markers: 2 of 2\""), shown);
        assertTrue(shown.contains("text \"Volcano\"") && shown.contains("text \"100 70 -200\""), shown);
    }

    @Test
    void editorMakesNewMarkerAndRefusesUnreadableNumber() throws Exception {
        // Typing "abc" into X makes the first SAVE fail and keeps the editor open.
        // CURRENT_COORDINATES then copies pos 7.4 65 -3.2, which is saved as 7, 65, -4, so each
        // value is floored rather than truncated toward zero.
        String shown = play(dir, "join world Home", "pos 7.4 65 -3.2", "key G", NEW, NAME, "type Base", X, "type abc", SAVE, "show",
                CURRENT_COORDINATES, LIFETIME, "type 600", COLOR, "type #ff0000", SAVE, "show");
        assertTrue(shown.contains("text \"Invalid value: X\""), shown);
        assertTrue(shown.contains("screen: New marker"), shown);
        GpsMarker marker = markers(dir).getFirst();
        assertEquals(1, markers(dir).size());
        // The typed "#ff0000" is stored with full alpha as 0xFFFF0000, and a hand-made marker has
        // automatic false.
        assertEquals(List.of("Base", 7.0, 65.0, -4.0, 600L, 0xFFFF0000, false),
                List.of(marker.name, marker.x, marker.y, marker.z, marker.lifetimeSeconds, marker.color, marker.automatic));
    }

    @Test
    void editChangesManualMarkerOnly() throws Exception {
        // ROW_1 holds Camp, since editing after selecting it renames Camp to Home. Edit must be
        // inactive for the automatic beacon and active for Camp. The file still keeps the beacon
        // first.
        String shown = play(dir, "join world Home", MYSTIC_BEACON, "wait 0.02", newMarker("Camp", 1, 64, 1), "key G",
                ROW_2, "show", ROW_1, "show", EDIT, NAME, "type Home", SAVE, "show");
        assertTrue(shown.contains("button \"Edit\" at 132,307 size 74x20 inactive\n"), shown);
        assertTrue(shown.contains("button \"Edit\" at 132,307 size 74x20\n"), shown);
        assertTrue(shown.contains("text \"Home\""), shown);
        assertEquals(List.of("Mystic beacon", "Home"), markers(dir).stream().map(marker -> marker.name).toList());
    }

    @Test
    void clickBelowTheShownRowsSelectsNothing() throws Exception {
        Files.createDirectories(dir.resolve("config"));
        // Five markers with names only, written before the first start.
        Files.writeString(dir.resolve("config/gpsmarkers.json"), """
                {"configVersion": 4, "markers": [{"name": "A"}, {"name": "B"}, {"name": "C"}, {"name": "D"}, {"name": "E"}]}""");
        // A click at y 260 lands below the rows that are shown, which display 4 of the 5 markers.
        // Nothing gets selected, so Edit stays inactive.
        String shown = play(dir, "join world Home", "key G", "click 100 260", "show");
        assertTrue(shown.contains("text \"1-4/5\"") && shown.contains("button \"Edit\" at 132,307 size 74x20 inactive\n"), shown);
    }

    @Test
    void pickedColourReachesEditorAndSavedMarker() throws Exception {
        // "click 340 55" hits the third swatch of the first row, whose button spans x 323 to 407
        // and y 48 to 68 on the 640-wide screen. Its colour must reach both the editor's colour
        // field and the saved marker.
        String shown = play(dir, "join world Home", "key G", NEW, PICK_COLOR, "show", "click 340 55", "show", SAVE);
        assertTrue(shown.contains("screen: Pick a colour (ColorPickerScreen)"), shown);
        assertTrue(shown.contains("field \"#FF504D\""), shown);
        assertEquals(0xFFFF504D, markers(dir).getFirst().color);
    }

    @Test
    void oneTrackedMarkerPerProfile() throws Exception {
        // Two TRACK clicks with ROW_2 selected again in between must leave exactly one "Tracked"
        // label. The last TRACK, made while the button reads Untrack, clears tracking, so the file
        // ends with no marker tracked.
        String shown = play(dir, "join world Home", newMarker("A", 1, 64, 1), newMarker("B", 2, 64, 2), "key G",
                ROW_2, TRACK, ROW_2, TRACK, "show", TRACK);
        // The limit of -1 keeps trailing empty parts, so the part count minus one is the number of
        // occurrences.
        assertEquals(1, shown.split("text \"Tracked\"", -1).length - 1, shown);
        assertTrue(shown.contains("button \"Untrack\""), shown);
        assertTrue(markers(dir).stream().noneMatch(marker -> marker.tracked));
    }

    @Test
    void enableAndDisableOneOrAll() throws Exception {
        // TOGGLE disables the selected row, then ENABLE_ALL and DISABLE_ALL act on every marker.
        // The file is read after the final DISABLE_ALL.
        String shown = play(dir, "join world Home", newMarker("A", 1, 64, 1), newMarker("B", 2, 64, 2), "key G",
                ROW_1, TOGGLE, "show", ENABLE_ALL, "show", DISABLE_ALL);
        assertTrue(shown.contains("button \"Enable\""), shown);
        assertTrue(shown.contains("text \"Disabled\""), shown);
        assertTrue(shown.contains("button \"Disable\""), shown);
        assertTrue(markers(dir).stream().noneMatch(marker -> marker.enabled));
    }

    @Test
    void deleteOneAllAndDisabledDeaths() throws Exception {
        // "health 0" then "health 20" is a death and respawn, which adds a death marker. The
        // counts then step down 3, 2, 1, 0 as CLEAR_DEATHS, DELETE on the selected row and
        // DELETE_ALL remove markers.
        String shown = play(dir, "join world Home", "health 0", "health 20", newMarker("A", 1, 64, 1), newMarker("B", 2, 64, 2),
                "key G", "show", CLEAR_DEATHS, "show", ROW_1, DELETE, "show", DELETE_ALL, "show");
        assertTrue(shown.contains("text \"Markers: 3 of 3\""), shown);
        assertTrue(shown.contains("text \"Markers: 2 of 2\""), shown);
        assertTrue(shown.contains("text \"Markers: 1 of 1\""), shown);
        assertTrue(shown.contains("text \"No markers in this profile yet\""), shown);
        assertTrue(markers(dir).isEmpty());
    }

    @Test
    void searchAndFilterNarrowTheList() throws Exception {
        // The first show follows the search "alp". The empty type line comes before FILTER is
        // clicked twice, reaching Disabled, and then twice more, reaching Manual.
        String shown = play(dir, "join world Home", MYSTIC_BEACON, newMarker("Alpha", 1, 64, 1), "key G",
                SEARCH, "type alp", "show", "type", FILTER, FILTER, "show", FILTER, FILTER, "show");
        String[] shows = shown.split("end of show");
        assertTrue(shows[0].contains("text \"Markers: 1 of 2\"") && shows[0].contains("text \"Alpha\""), shows[0]);
        assertTrue(shows[1].contains("Filter: Disabled") && shows[1].contains("text \"No markers match the search or filter\""), shows[1]);
        assertTrue(shows[2].contains("Filter: Manual") && shows[2].contains("text \"Alpha\"") && !shows[2].contains("text \"Mystic beacon\""), shows[2]);
    }

    @Test
    void serverAndWorldKeepTheirOwnMarkers() throws Exception {
        // The beacon belongs to the server profile, so after leaving and joining the world the
        // menu opens on the world's own markers. PROFILE cycles to the server profile, marked
        // selected, and AUTO_PROFILE returns to the automatic world profile.
        String shown = play(dir, "join server play.example.net Example", MYSTIC_BEACON, "leave", "join world Home", newMarker("Camp", 1, 64, 1),
                "key G", "show", PROFILE, "show", AUTO_PROFILE, "show");
        String[] shows = shown.split("end of show");
        assertTrue(shows[0].contains("text \"Camp\"") && !shows[0].contains("text \"Mystic beacon\""), shows[0]);
        assertTrue(shows[1].contains("Profile: Server play.example.net (selected)") && shows[1].contains("text \"Mystic beacon\""), shows[1]);
        assertTrue(shows[2].contains("Profile: Home (auto)") && shows[2].contains("text \"Camp\""), shows[2]);
    }

    @Test
    void settingsSaveReadBackAndBackDropsChanges() throws Exception {
        // "click 30 73" turns Show coordinates off, and "far" in the render distance field blocks
        // the save until 500 is typed. The last settings visit toggles the control at 30 50, but
        // BACK drops that change, so showMarkers stays true.
        String shown = play(dir, "join world Home", "key G", SETTINGS, "click 30 73", "click 150 280", "type far", SAVE, "show",
                "click 150 280", "type 500", SAVE, SETTINGS, "show", "click 30 50", BACK);
        assertTrue(shown.contains("text \"Not a whole number: render distance\""), shown);
        assertTrue(shown.contains("button \"Show coordinates: Off\"") && shown.contains("field \"500\""), shown);
        GpsConfig config = config(dir);
        assertEquals(List.of(false, 500, true), List.of(config.showCoordinates, config.maxRenderDistance, config.showMarkers));
    }

    @Test
    void hudDrawsOnlyVisibleMarkersAhead() throws Exception {
        // The first show must draw the marker 30 blocks straight ahead along with its distance.
        // The next four must hide it: when looking the other way; at 25030 blocks, beyond the
        // default 20000; in the nether; and after the setting at "click 30 50" is saved.
        String shown = play(dir, "join world Home", "look 0 0", newMarker("Ahead", 0, 64, 30), "show",
                "look 180 0", "show", "look 0 0", "pos 0 64 -25000", "show", "pos 0 64 0", "dimension minecraft:the_nether", "show",
                "dimension minecraft:overworld", "key G", SETTINGS, "click 30 50", SAVE, "key ESCAPE", "show");
        String[] shows = shown.split("end of show");
        assertTrue(shows[0].contains("text \"Ahead\"") && shows[0].contains("text \"30m | 0 64 30\""), shows[0]);
        for (int i = 1; i < 5; i++) {
            assertFalse(shows[i].contains("text \"Ahead\""), shows[i]);
        }
    }

    @Test
    void serverEventLinesMakeAutomaticMarkers() throws Exception {
        // On a server, the announcement and the loot-level and coordinate lines that follow it
        // combine into one marker, and the summon line makes a second one. The death line makes
        // none. After "click 340 119" is saved in settings, the last announcement adds nothing.
        play(dir, "join server play.example.net Example", "chat [Ивент] Загадочный маяк появился! Уровень лута: Легендарный",
                "chat Координаты: 100 70 -200", "chat Маяк убийца призван игроком Steve на координатах 10 60 10",
                "chat Вы погибли! Смерть на координатах 5 5 5", "key G", SETTINGS, "click 340 119", SAVE, "key ESCAPE",
                "chat Вулкан на координатах 1 2 3");
        assertEquals(List.of("Mystic beacon (Легендарный)", "Killer beacon: Steve"),
                markers(dir).stream().map(marker -> marker.name).toList());
    }

    @Test
    void clickedChatCoordinatesOpenEditor() throws Exception {
        // After "click 30 119" is saved in settings, clicking the chat coordinates opens the
        // editor. The line holds only two numbers, which fill x and z, and y is expected to be
        // 100. SAVE then closes the editor, so the second show reports no screen.
        String shown = play(dir, "join world Home", "key G", SETTINGS, "click 30 119", SAVE, "key ESCAPE",
                "chat Встреча на 120 -45 у реки", "clickchat 1", "show", SAVE, "show");
        assertTrue(shown.contains("field \"120\"") && shown.contains("field \"100\"") && shown.contains("field \"-45\""), shown);
        assertTrue(shown.split("end of show")[1].contains("screen: none"), shown);
        GpsMarker marker = markers(dir).getFirst();
        assertEquals(List.of(120.0, 100.0, -45.0), List.of(marker.x, marker.y, marker.z));
    }

    @Test
    void deathAddsTrackedMarkerThatReachingDisables() throws Exception {
        // The first respawn is at 100 64 100, away from the first death, so that marker stays
        // tracked. The second death happens at 100 64 100, and respawning there reaches it, so by
        // the end no marker is enabled or tracked.
        String shown = play(dir, "join world Home", "health 0", "pos 100 64 100", "health 20", "key G", "show", "key ESCAPE",
                "health 0", "key G", "show", "key ESCAPE", "health 20");
        String[] shows = shown.split("end of show");
        assertTrue(shows[0].contains("text \"Tracked latest death\""), shows[0]);
        assertTrue(shows[1].contains("text \"Tracked latest death\"") && shows[1].contains("text \"Disabled"), shows[1]);
        assertTrue(markers(dir).stream().noneMatch(marker -> marker.enabled || marker.tracked));
    }

    @Test
    void lifetimesEndMarkers() throws Exception {
        // The timestamps are relative to the current time: the first event is 120 s old with a 60
        // s lifetime, and the second was disabled 601 s ago.
        long now = System.currentTimeMillis();
        Files.createDirectories(dir.resolve("config"));
        Files.writeString(dir.resolve("config/gpsmarkers.json"), """
                {"configVersion": 4, "markers": [
                {"name": "Expired event", "automatic": true, "eventType": "volcano", "enabled": true, "lifetimeSeconds": 60, "createdAtMillis": %d},
                {"name": "Old event", "automatic": true, "eventType": "geyser", "enabled": false, "disabledAtMillis": %d, "createdAtMillis": 1}]}
                """.formatted(now - 120_000, now - 601_000));
        // Short must be listed in the first show and gone after "wait 1.1" and a tick.
        String shown = play(dir, "join world Home", "key G", NEW, NAME, "type Short", LIFETIME, "type 1", SAVE, "show", "wait 1.1", "tick", "show");
        String[] shows = shown.split("end of show");
        assertTrue(shows[0].contains("text \"Short\"") && shows[0].contains("text \"Removed in 10m 0s\""), shows[0]);
        assertFalse(shows[1].contains("text \"Short\""), shows[1]);
        // The expired automatic event stays but is disabled, while the event disabled 601 s ago is
        // removed.
        assertEquals(List.of("Expired event"), markers(dir).stream().map(marker -> marker.name).toList());
        assertFalse(markers(dir).getFirst().enabled);
    }
}
