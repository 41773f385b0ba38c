/*
 * Unit tests for decision helpers: when a death marker counts as reached or should be disabled,
 * how dimension names match, how profile selection cycles and what override is stored, and whether
 * ColorCodec.parse accepts what format writes.
 */
package dev.callafen.gpsmarkers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.callafen.gpsmarkers.config.ColorCodec;
import dev.callafen.gpsmarkers.event.DeathMarkerPolicy;
import dev.callafen.gpsmarkers.profile.MarkerProfile;
import dev.callafen.gpsmarkers.profile.MarkerProfileSelectionPolicy;

import java.util.List;
import java.util.Optional;

import org.junit.jupiter.api.Test;

class PoliciesTest {
    @Test
    void deathMarkerIsReachedWithinTenBlocksOfTheBlockCentre() {
        // The marker at block 0 64 0 is measured from the block centre, 0.5, so 10.5 is exactly 10
        // blocks away and counts, while 10.6 does not.
        assertTrue(DeathMarkerPolicy.isReached(10.5, 64, 0.5, 0, 64, 0));
        assertFalse(DeathMarkerPolicy.isReached(10.6, 64, 0.5, 0, 64, 0));
        // A death marker in another dimension is not disabled even at the same coordinates, and a
        // volcano marker is not disabled by reaching it.
        assertFalse(DeathMarkerPolicy.shouldDisableOnReach("death", true, "minecraft:the_nether", "minecraft:overworld", 0, 64, 0, 0, 64, 0));
        assertFalse(DeathMarkerPolicy.shouldDisableOnReach("volcano", true, "all", "minecraft:overworld", 0, 64, 0, 0, 64, 0));
    }

    @Test
    void blankOrAllDimensionMatchesEveryDimension() {
        // An empty string and "all" both match any dimension here.
        assertTrue(DeathMarkerPolicy.isSameDimension("", "minecraft:the_end"));
        assertTrue(DeathMarkerPolicy.isSameDimension("all", "minecraft:the_end"));
        assertFalse(DeathMarkerPolicy.isSameDimension("minecraft:overworld", "minecraft:the_end"));
    }

    @Test
    void profileSelectionCyclesAndAutomaticNeedsNoOverride() {
        List<MarkerProfile> profiles = List.of(new MarkerProfile("world:a", "A"), new MarkerProfile("server:b", "B"));
        assertEquals("server:b", MarkerProfileSelectionPolicy.nextKey("world:a", profiles));
        assertEquals("world:a", MarkerProfileSelectionPolicy.nextKey("server:b", profiles));
        // A key missing from the list falls back to the first profile.
        assertEquals("world:a", MarkerProfileSelectionPolicy.nextKey("session:unknown", profiles));
        // Choosing the automatic profile stores an empty override; choosing another stores that
        // profile's key.
        assertEquals("", MarkerProfileSelectionPolicy.manualOverrideForSelection("world:a", "world:a"));
        assertEquals("server:b", MarkerProfileSelectionPolicy.manualOverrideForSelection("server:b", "world:a"));
    }

    @Test
    void colourParsingTakesWhatFormatWritesAndRefusesTheRest() {
        assertEquals(Optional.of(0xFFFF504D), ColorCodec.parse(ColorCodec.format(0xFFFF504D)));
        assertEquals(Optional.of(0xFFFF504D), ColorCodec.parse(" ff504d "));
        // The rejected inputs cover null, empty, five and seven digits, a non-hex digit, a colour
        // name and a 0x prefix.
        for (String bad : new String[] {null, "", "#12345", "#1234567", "#GG0000", "red", "0x123456"}) {
            assertEquals(Optional.empty(), ColorCodec.parse(bad), bad);
        }
    }
}
