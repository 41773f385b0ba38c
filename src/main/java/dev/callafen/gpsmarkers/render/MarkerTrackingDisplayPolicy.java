/*
 * Works out label scale and opacity depending on whether a marker is tracked.
 */
package dev.callafen.gpsmarkers.render;

public final class MarkerTrackingDisplayPolicy {
    private MarkerTrackingDisplayPolicy() {
    }

    public static float scale(float baseScale, boolean tracked, int trackedScalePercent) {
        if (!tracked) {
            return baseScale;
        }
        // Tracked labels ignore baseScale, with the percentage clamped to 10–200, so 500 gives
        // 2.0.
        int percent = Math.max(10, Math.min(200, trackedScalePercent));
        return percent / 100.0f;
    }

    public static float alpha(float baseAlpha, boolean hasTrackedMarker, boolean markerTracked,
                              boolean dimOthers, int untrackedOpacityPercent) {
        if (!hasTrackedMarker || markerTracked || !dimOthers) {
            return clamp01(baseAlpha);
        }
        // The floor of 20 keeps dimmed labels visible: a requested 0 on base alpha 1 gives 0.2.
        int percent = Math.max(20, Math.min(100, untrackedOpacityPercent));
        return clamp01(baseAlpha * percent / 100.0f);
    }

    private static float clamp01(float value) {
        return Math.max(0.0f, Math.min(1.0f, value));
    }
}
