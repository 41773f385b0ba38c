/*
 * Holds one marker's position, color, timing and state flags as public mutable fields. It also has
 * a copy method that duplicates every field, and helpers that derive lifetime status and offset
 * positions from the stored coordinates.
 */
package dev.callafen.gpsmarkers.config;

import java.util.UUID;

import net.minecraft.class_243;

public final class GpsMarker {
    /**
     * Each new marker gets a fresh random UUID string; copy() overwrites it, so a copy keeps the
     * source's id.
     */
    public String id = UUID.randomUUID().toString();
    public String name = "Marker";
    public double x;
    public double y;
    public double z;
    public int color = 0xFF4DA3FF;
    public long createdAtMillis = System.currentTimeMillis();
    /**
     * Zero or negative means the marker never expires by lifetime; both lifetimeExpired and
     * remainingSeconds check this first.
     */
    public long lifetimeSeconds;
    public boolean automatic;
    public boolean enabled = true;
    public long disabledAtMillis;
    public String eventType = "";
    public String dimension = "";
    public String profile = "";
    public boolean tracked;

    public GpsMarker copy() {
        GpsMarker copy = new GpsMarker();
        copy.id = this.id;
        copy.name = this.name;
        copy.x = this.x;
        copy.y = this.y;
        copy.z = this.z;
        copy.color = this.color;
        copy.createdAtMillis = this.createdAtMillis;
        copy.lifetimeSeconds = this.lifetimeSeconds;
        copy.automatic = this.automatic;
        copy.enabled = this.enabled;
        copy.disabledAtMillis = this.disabledAtMillis;
        copy.eventType = this.eventType;
        copy.dimension = this.dimension;
        copy.profile = this.profile;
        copy.tracked = this.tracked;
        return copy;
    }

    public boolean lifetimeExpired(long nowMillis) {
        // Expires once elapsed milliseconds reach the lifetime, e.g. a 300 s lifetime created at 0
        // is expired from now = 300000.
        return lifetimeSeconds > 0 && nowMillis - createdAtMillis >= lifetimeSeconds * 1000L;
    }

    /**
     * Returns -1 when there is no lifetime, otherwise whole seconds left, floored at zero. For
     * example, a 300 s lifetime after 299500 ms gives 300 - 299 = 1, and a clock behind
     * createdAtMillis gives the full lifetime.
     */
    public long remainingSeconds(long nowMillis) {
        if (lifetimeSeconds <= 0) {
            return -1;
        }
        long passed = Math.max(0L, (nowMillis - createdAtMillis) / 1000L);
        return Math.max(0L, lifetimeSeconds - passed);
    }

    /**
     * Shifts to the block's horizontal center and 1.2 above y; distancePosition below keeps y
     * unshifted.
     */
    public class_243 renderPosition() {
        return new class_243(x + 0.5D, y + 1.2D, z + 0.5D);
    }

    public class_243 distancePosition() {
        return new class_243(x + 0.5D, y, z + 0.5D);
    }
}
