/*
 * Pairs a profile's storage key with the name shown for it.
 */
package dev.callafen.gpsmarkers.profile;

public record MarkerProfile(String key, String displayName) {
}
