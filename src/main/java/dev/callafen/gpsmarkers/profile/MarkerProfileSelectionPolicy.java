/*
 * Decides which profile key the selector moves to next, and whether a selection counts as a manual
 * override.
 */
package dev.callafen.gpsmarkers.profile;

import java.util.List;

public final class MarkerProfileSelectionPolicy {
    private MarkerProfileSelectionPolicy() {
    }

    public static String nextKey(String activeKey, List<MarkerProfile> profiles) {
        if (profiles == null || profiles.isEmpty()) {
            return activeKey == null ? "" : activeKey;
        }

        // Cycles with wraparound: for keys a, b, c, an active c yields a, and an active key
        // missing from the list yields the first.
        for (int i = 0; i < profiles.size(); i++) {
            if (profiles.get(i).key().equals(activeKey)) {
                return profiles.get((i + 1) % profiles.size()).key();
            }
        }

        return profiles.getFirst().key();
    }

    public static String manualOverrideForSelection(String selectedKey, String automaticKey) {
        if (selectedKey == null || selectedKey.isBlank() || selectedKey.equals(automaticKey)) {
            return "";
        }
        return selectedKey;
    }
}
