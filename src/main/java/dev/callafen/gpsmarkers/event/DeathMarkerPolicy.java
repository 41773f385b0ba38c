/*
 * Collects the rules for death markers: their event type tag, color and name, and when an enabled
 * death marker should be disabled. That happens on a new death, or when the player comes within 10
 * blocks in a matching dimension. It also sets how transparent markers draw near the player and
 * which disabled markers are kept.
 */
package dev.callafen.gpsmarkers.event;

import dev.callafen.gpsmarkers.util.GpsI18n;

public final class DeathMarkerPolicy {
    public static final String EVENT_TYPE = "death";
    public static final int COLOR = 0xFF949AA3;
    public static final double REACH_RADIUS = 10.0D;
    public static final float NEARBY_MARKER_ALPHA = 0.5F;

    private DeathMarkerPolicy() {
    }

    public static String name() {
        return GpsI18n.string("gpsmarkers.marker.death");
    }

    public static boolean isDeathMarker(String eventType) {
        return EVENT_TYPE.equals(eventType);
    }

    /**
     * A null, blank or "all" marker dimension matches any current dimension; otherwise the strings
     * must be equal.
     */
    public static boolean isSameDimension(String markerDimension, String currentDimension) {
        return markerDimension == null || markerDimension.isBlank() || "all".equals(markerDimension) || markerDimension.equals(currentDimension);
    }

    /**
     * Compares squared distances, measuring from the block's horizontal center and raw y. For
     * example, the player at (5.5, 64, 10.5) and a marker at (0, 64, 0) give dx = 5, dz = 10, and
     * 125 > 100, so the marker is not reached.
     */
    public static boolean isReached(double playerX, double playerY, double playerZ, double markerX, double markerY, double markerZ) {
        double dx = playerX - (markerX + 0.5D);
        double dy = playerY - markerY;
        double dz = playerZ - (markerZ + 0.5D);
        return dx * dx + dy * dy + dz * dz <= REACH_RADIUS * REACH_RADIUS;
    }

    public static boolean shouldDisableForNewDeath(String eventType, boolean enabled) {
        return enabled && isDeathMarker(eventType);
    }

    public static boolean shouldDisableOnReach(String eventType, boolean enabled, String markerDimension, String currentDimension, double playerX, double playerY, double playerZ, double markerX, double markerY, double markerZ) {
        return enabled
                && isDeathMarker(eventType)
                && isSameDimension(markerDimension, currentDimension)
                && isReached(playerX, playerY, playerZ, markerX, markerY, markerZ);
    }

    /**
     * Death markers always draw opaque, while any other marker within 10 blocks draws at half
     * alpha.
     */
    public static float renderAlpha(String eventType, double distance) {
        if (isDeathMarker(eventType)) {
            return 1.0F;
        }
        return distance <= REACH_RADIUS ? NEARBY_MARKER_ALPHA : 1.0F;
    }

    /**
     * Only death markers are kept after being disabled.
     */
    public static boolean keepWhenDisabled(String eventType) {
        return isDeathMarker(eventType);
    }
}
