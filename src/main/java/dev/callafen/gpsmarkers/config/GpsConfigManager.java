/*
 * Keeps one shared GpsConfig in a static field, loads it from gpsmarkers.json in the Fabric config
 * directory, and offers synchronized methods to read settings and to add, edit, track, disable and
 * remove markers. Each write path runs its input through sanitize or sanitizeMarker and then calls
 * save, so the file is rewritten after each change. Markers are scoped by a profile key: a marker
 * belongs to a profile when its key matches or is blank. The current profile is the resolver's
 * automatic one unless a manual override key is set, and that override is dropped whenever the
 * automatic key changes. Expired markers are pruned lazily, on reads or through
 * pruneExpiredAndSaveIfNeeded.
 */
package dev.callafen.gpsmarkers.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import dev.callafen.gpsmarkers.GpsMarkersClient;
import dev.callafen.gpsmarkers.event.AutoEventType;
import dev.callafen.gpsmarkers.event.DeathMarkerPolicy;
import dev.callafen.gpsmarkers.profile.MarkerProfile;
import dev.callafen.gpsmarkers.profile.MarkerProfileResolver;
import dev.callafen.gpsmarkers.profile.MarkerProfileSelectionPolicy;
import dev.callafen.gpsmarkers.util.GpsI18n;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_310;

public final class GpsConfigManager {
    /**
     * Ten minutes (600 seconds). In pruneExpired, a disabled automatic marker with a disable
     * timestamp is removed once 600,000 ms have passed since it was disabled.
     */
    public static final long AUTO_DISABLED_GRACE_SECONDS = 10 * 60;

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();
    private static final Path CONFIG_PATH = FabricLoader.getInstance().getConfigDir().resolve("gpsmarkers.json");
    /**
     * Starts as defaults so the getters work before load. load and replaceAndSave replace it as a
     * whole, while the marker methods change it in place.
     */
    private static GpsConfig config = GpsConfig.createDefault();
    /**
     * The last automatic profile key seen by refreshProfileContextInternal. A change in this key
     * is what clears manualProfileKey.
     */
    private static String automaticContextKey = "";
    /**
     * A blank value means no manual override. A non-blank value replaces the automatic profile in
     * currentProfile.
     */
    private static String manualProfileKey = "";

    private GpsConfigManager() {
    }

    /**
     * Both profile keys are reset, so a manual profile choice does not survive a reload. There are
     * three outcomes: a missing file gets defaults written, a readable file is sanitized and
     * written back, and a failed read keeps defaults in memory. If moving the bad file fails, save
     * is skipped, so the unreadable file stays on disk.
     */
    public static synchronized void load() {
        automaticContextKey = "";
        manualProfileKey = "";
        if (!Files.exists(CONFIG_PATH)) {
            config = sanitize(GpsConfig.createDefault());
            save();
            return;
        }
        try (Reader reader = Files.newBufferedReader(CONFIG_PATH)) {
            GpsConfig loaded = GSON.fromJson(reader, GpsConfig.class);
            // If Gson returns null for an empty file, sanitize turns that into defaults.
            config = sanitize(loaded);
            // Writing back at once stores the clamped values, migrated settings and current
            // configVersion, so the migration does not run again on the next load.
            save();
        } catch (Exception exception) {
            GpsMarkersClient.LOGGER.error("Failed to load GPS marker config, using defaults", exception);
            config = sanitize(GpsConfig.createDefault());
            try {
                // the unreadable file is kept beside the defaults, not saved over
                Files.move(CONFIG_PATH, CONFIG_PATH.resolveSibling("gpsmarkers.json.broken"), StandardCopyOption.REPLACE_EXISTING);
                save();
            } catch (IOException moveException) {
                GpsMarkersClient.LOGGER.error("Failed to keep the unreadable GPS marker config", moveException);
            }
        }
    }

    /**
     * Errors are logged and not thrown, so callers cannot tell whether the write succeeded. The
     * in-memory config stays in use either way. The parent directory is created first because the
     * config directory may not exist yet.
     */
    public static synchronized void save() {
        try {
            Files.createDirectories(CONFIG_PATH.getParent());
            try (Writer writer = Files.newBufferedWriter(CONFIG_PATH)) {
                GSON.toJson(config, writer);
            }
        } catch (IOException exception) {
            GpsMarkersClient.LOGGER.error("Failed to save GPS marker config", exception);
        }
    }

    /**
     * Pruning changes the live config but is not saved here. The next call to save writes it out.
     */
    public static synchronized GpsConfig snapshot() {
        pruneExpired();
        return config.copy();
    }

    /**
     * The whole config is replaced, markers included. sanitize builds a new object, so the
     * caller's instance is not the one stored. The profile keys are left as they are.
     */
    public static synchronized void replaceAndSave(GpsConfig updated) {
        config = sanitize(updated);
        save();
    }

    /**
     * Markers with a null or blank profile match every profile in belongsToProfile. Giving them
     * the current key makes them visible only there. enforceOneTrackedMarkerPerProfile runs
     * because these markers were grouped under "legacy" and may now clash with a tracked marker
     * already in this profile.
     */
    public static synchronized void bindLegacyMarkersToCurrentProfile() {
        MarkerProfile profile = currentProfile();
        if (!MarkerProfileResolver.isUsable(profile)) {
            return;
        }

        boolean changed = false;
        for (GpsMarker marker : config.markers) {
            if (marker.profile != null && !marker.profile.isBlank()) {
                continue;
            }
            marker.profile = profile.key();
            changed = true;
        }
        if (changed) {
            enforceOneTrackedMarkerPerProfile(config.markers);
            save();
        }
    }

    public static synchronized void refreshProfileContext() {
        refreshProfileContextInternal();
    }

    /**
     * The automatic profile comes first when its key is non-blank. The other keys, taken from
     * markers plus the manual key, are deduplicated through the set and sorted case-insensitively.
     * For example, automatic "b" with marker keys "C", "a" and "b" gives [b, a, C].
     */
    public static synchronized List<MarkerProfile> knownProfilesSnapshot() {
        refreshProfileContextInternal();
        MarkerProfile automatic = MarkerProfileResolver.current();
        List<MarkerProfile> profiles = new ArrayList<>();
        Set<String> keys = new HashSet<>();
        if (automatic.key() != null && !automatic.key().isBlank()) {
            profiles.add(automatic);
            keys.add(automatic.key());
        }
        List<String> otherKeys = new ArrayList<>();
        for (GpsMarker marker : config.markers) {
            if (marker.profile != null && !marker.profile.isBlank() && keys.add(marker.profile)) {
                otherKeys.add(marker.profile);
            }
        }
        if (!manualProfileKey.isBlank() && keys.add(manualProfileKey)) {
            otherKeys.add(manualProfileKey);
        }
        otherKeys.sort(String.CASE_INSENSITIVE_ORDER);
        for (String key : otherKeys) {
            profiles.add(new MarkerProfile(key, MarkerProfileResolver.displayNameForKey(key, automatic)));
        }
        return profiles;
    }

    /**
     * The selection policy picks the key that follows the current one. Its override result is
     * stored as manualProfileKey, and a blank result makes currentProfile fall back to the
     * automatic profile.
     */
    public static synchronized MarkerProfile cycleActiveProfile() {
        List<MarkerProfile> profiles = knownProfilesSnapshot();
        if (profiles.isEmpty()) {
            manualProfileKey = "";
            return currentProfile();
        }
        String nextKey = MarkerProfileSelectionPolicy.nextKey(currentProfile().key(), profiles);
        MarkerProfile automatic = MarkerProfileResolver.current();
        manualProfileKey = MarkerProfileSelectionPolicy.manualOverrideForSelection(nextKey, automatic.key());
        return currentProfile();
    }

    /**
     * Refreshing first keeps automaticContextKey up to date before the override is cleared.
     */
    public static synchronized void resetActiveProfileToAutomatic() {
        refreshProfileContextInternal();
        manualProfileKey = "";
    }

    /**
     * Refreshing first means an override left over from an earlier automatic profile is reported
     * as not selected.
     */
    public static synchronized boolean isManualProfileSelected() {
        refreshProfileContextInternal();
        return !manualProfileKey.isBlank();
    }

    public static synchronized String currentProfileKey() {
        return currentProfile().key();
    }

    public static synchronized String currentProfileDisplayName() {
        return currentProfile().displayName();
    }

    /**
     * Blank-profile markers are included along with the current profile's markers. Names are never
     * null here because cleanName fills them during sanitizing. Lower-casing with Locale.ROOT
     * keeps the sort order independent of the default locale.
     */
    public static synchronized List<GpsMarker> markersSnapshot() {
        pruneExpired();
        String profileKey = currentProfileKey();
        List<GpsMarker> markers = new ArrayList<>();
        for (GpsMarker marker : config.markers) {
            if (belongsToProfile(marker, profileKey)) {
                markers.add(marker.copy());
            }
        }
        markers.sort(Comparator.comparing(marker -> marker.name.toLowerCase(Locale.ROOT)));
        return markers;
    }

    /**
     * Only markers of the current profile can match. When two markers share an id, the first in
     * list order is returned.
     */
    public static synchronized Optional<GpsMarker> findMarker(String id) {
        if (id == null || id.isBlank()) {
            return Optional.empty();
        }
        pruneExpired();
        String profileKey = currentProfileKey();
        return config.markers.stream()
                .filter(marker -> id.equals(marker.id) && belongsToProfile(marker, profileKey))
                .findFirst()
                .map(GpsMarker::copy);
    }

    /**
     * Any id the caller supplied is replaced with a fresh UUID. The marker is forced to be manual,
     * untracked and in the current profile, so no tracked-marker check is needed.
     */
    public static synchronized void addMarker(GpsMarker marker) {
        GpsMarker sanitized = sanitizeMarker(marker);
        sanitized.id = UUID.randomUUID().toString();
        sanitized.automatic = false;
        sanitized.eventType = "";
        sanitized.profile = currentProfileKey();
        sanitized.tracked = false;
        config.markers.add(sanitized);
        save();
    }

    /**
     * The marker with the same id in the current profile is replaced where it stands. If none is
     * found, the marker is appended, so this also inserts. The marker is always re-enabled. A
     * disabled input with tracked true loses tracking in sanitizeMarker before enabled is set back
     * to true. The tracking check afterwards can untrack the edited marker if a newer tracked one
     * exists in its profile.
     */
    public static synchronized void updateMarker(GpsMarker marker) {
        GpsMarker sanitized = sanitizeMarker(marker);
        sanitized.enabled = true;
        sanitized.disabledAtMillis = 0L;
        sanitized.profile = currentProfileKey();
        for (int i = 0; i < config.markers.size(); i++) {
            GpsMarker existing = config.markers.get(i);
            if (!existing.id.equals(sanitized.id) || !belongsToCurrentProfile(existing)) {
                continue;
            }
            config.markers.set(i, sanitized);
            enforceOneTrackedMarkerPerProfile(config.markers);
            save();
            return;
        }
        config.markers.add(sanitized);
        enforceOneTrackedMarkerPerProfile(config.markers);
        save();
    }

    /**
     * removeIf drops every match in the current profile, blank-profile markers included, and the
     * file is saved only when something was removed.
     */
    public static synchronized void removeMarker(String id) {
        if (id == null || id.isBlank()) {
            return;
        }
        if (config.markers.removeIf(marker -> id.equals(marker.id) && belongsToCurrentProfile(marker))) {
            save();
        }
    }

    /**
     * Only the first match is changed. Setting disabledAtMillis to 0 means a marker disabled here
     * is never removed by the grace rule in pruneExpired, which needs a stamp greater than 0.
     * Re-enabling an expired automatic marker restarts its lifetime; otherwise the next prune
     * would disable it again at once.
     */
    public static synchronized void setMarkerEnabled(String id, boolean enabled) {
        if (id == null || id.isBlank()) {
            return;
        }
        long now = System.currentTimeMillis();
        for (GpsMarker marker : config.markers) {
            if (!id.equals(marker.id) || !belongsToCurrentProfile(marker)) {
                continue;
            }
            marker.enabled = enabled;
            marker.disabledAtMillis = 0L;
            if (!enabled) {
                marker.tracked = false;
            } else if (marker.automatic && marker.lifetimeExpired(now)) {
                marker.createdAtMillis = now;
            }
            save();
            return;
        }
    }

    /**
     * The skip test leaves out markers already in the target state. For example, when disabling, a
     * marker with enabled false, disabledAtMillis 0 and tracked false is skipped. The same marker
     * with disabledAtMillis 5000 is processed and its stamp cleared. The file is saved only if
     * something changed.
     */
    public static synchronized void setAllMarkersEnabled(boolean enabled) {
        long now = System.currentTimeMillis();
        boolean changed = false;
        for (GpsMarker marker : config.markers) {
            if (!belongsToCurrentProfile(marker)) {
                continue;
            }
            if (marker.enabled == enabled && marker.disabledAtMillis == 0L && (enabled || !marker.tracked)) {
                continue;
            }
            marker.enabled = enabled;
            marker.disabledAtMillis = 0L;
            if (!enabled) {
                marker.tracked = false;
            } else if (marker.automatic && marker.lifetimeExpired(now)) {
                marker.createdAtMillis = now;
            }
            changed = true;
        }
        if (changed) {
            save();
        }
    }

    /**
     * Blank-profile markers count as part of every profile, so they are removed too.
     */
    public static synchronized void clearMarkers() {
        if (config.markers.removeIf(GpsConfigManager::belongsToCurrentProfile)) {
            save();
        }
    }

    /**
     * The selected marker must be enabled and in the current profile. Tracking is cleared on all
     * of the profile's markers, the selected one included, and then the selected marker gets the
     * opposite of its old state. Toggling the tracked marker leaves none tracked; toggling another
     * makes it the only one. The method returns false for an unknown or disabled id.
     */
    public static synchronized boolean toggleTrackedMarker(String id) {
        if (id == null || id.isBlank()) {
            return false;
        }
        GpsMarker selected = null;
        for (GpsMarker marker : config.markers) {
            if (id.equals(marker.id) && marker.enabled && belongsToCurrentProfile(marker)) {
                selected = marker;
                break;
            }
        }
        if (selected == null) {
            return false;
        }

        boolean next = !selected.tracked;
        for (GpsMarker marker : config.markers) {
            if (belongsToCurrentProfile(marker)) {
                marker.tracked = false;
            }
        }
        selected.tracked = next;
        save();
        return next;
    }

    /**
     * Picks the newest death marker by createdAtMillis, whether or not it is enabled.
     */
    public static synchronized Optional<String> latestDeathMarkerId() {
        return config.markers.stream()
                .filter(GpsConfigManager::belongsToCurrentProfile)
                .filter(marker -> DeathMarkerPolicy.isDeathMarker(marker.eventType))
                .max(Comparator.comparingLong(marker -> marker.createdAtMillis))
                .map(marker -> marker.id);
    }

    /**
     * Enabled death markers are kept. The file is saved only if something was removed.
     */
    public static synchronized void clearDisabledDeathMarkers() {
        if (config.markers.removeIf(marker -> belongsToCurrentProfile(marker) && DeathMarkerPolicy.isDeathMarker(marker.eventType) && !marker.enabled)) {
            save();
        }
    }

    public static synchronized boolean hasDisabledDeathMarkers() {
        return config.markers.stream()
                .anyMatch(marker -> belongsToCurrentProfile(marker) && DeathMarkerPolicy.isDeathMarker(marker.eventType) && !marker.enabled);
    }

    public static synchronized boolean shouldShowMarkers() {
        return config.showMarkers;
    }

    public static synchronized boolean shouldShowCoordinates() {
        return config.showCoordinates;
    }

    public static synchronized boolean shouldShowLifetime() {
        return config.showLifetime;
    }

    public static synchronized boolean isAutoTrackDeathMarkerEnabled() {
        return config.autoTrackDeathMarker;
    }

    public static synchronized boolean shouldDimOtherMarkersWhileTracking() {
        return config.dimOtherMarkersWhileTracking;
    }

    public static synchronized boolean shouldShowDeathTimestamp() {
        return config.showDeathTimestamp;
    }

    public static synchronized boolean shouldShowDeathDimension() {
        return config.showDeathDimension;
    }

    /**
     * Getters clamp again. The scale getter maps percent to a factor: 150 gives 1.5F, and 5 is
     * raised to 10, giving 0.1F.
     */
    public static synchronized int getMaxRenderDistance() {
        return Math.max(0, config.maxRenderDistance);
    }

    public static synchronized float getMarkerScale() {
        return Math.max(10, Math.min(200, config.markerScalePercent)) / 100.0F;
    }

    public static synchronized int getTrackedMarkerScalePercent() {
        return clamp(config.trackedMarkerScalePercent, 10, 200);
    }

    public static synchronized int getUntrackedMarkerOpacityPercent() {
        return clamp(config.untrackedMarkerOpacityPercent, 20, 100);
    }

    public static synchronized boolean isClickableCoordinatesEnabled() {
        return config.clickableCoordinates;
    }

    public static synchronized int getDefaultManualLifetimeSeconds() {
        return Math.max(0, config.defaultManualLifetimeSeconds);
    }

    public static synchronized boolean isAutoEventEnabled(AutoEventType type) {
        return config.isAutoEventEnabled(type);
    }

    /**
     * Nothing happens when this event type is turned off. A live automatic marker of the same type
     * in the current profile whose rounded coordinates equal the block coordinates is refreshed
     * instead of duplicated. For example, x 10.4 rounds to 10 and matches, while 10.5 rounds to 11
     * and does not. Enabled state is not checked, so a disabled but unexpired match is re-enabled.
     * Dimension is not compared.
     */
    public static synchronized void addAutoMarker(AutoEventType type, String name, int x, int y, int z) {
        if (!config.isAutoEventEnabled(type)) {
            return;
        }
        long now = System.currentTimeMillis();
        long lifetime = type.lifetimeSeconds();
        String profileKey = currentProfileKey();
        for (GpsMarker marker : config.markers) {
            // Expired markers are skipped so that a fresh marker is created rather than an old one
            // revived.
            if (!belongsToProfile(marker, profileKey) || !marker.automatic || marker.lifetimeExpired(now)) {
                continue;
            }
            if (marker.eventType.equals(type.id()) && Math.round(marker.x) == x && Math.round(marker.y) == y && Math.round(marker.z) == z) {
                marker.name = cleanName(name);
                marker.color = type.color();
                marker.createdAtMillis = now;
                marker.lifetimeSeconds = lifetime;
                marker.enabled = true;
                marker.disabledAtMillis = 0L;
                marker.profile = profileKey;
                save();
                return;
            }
        }

        GpsMarker marker = new GpsMarker();
        marker.id = UUID.randomUUID().toString();
        marker.name = cleanName(name);
        marker.x = x;
        marker.y = y;
        marker.z = z;
        marker.color = type.color();
        marker.createdAtMillis = now;
        marker.lifetimeSeconds = lifetime;
        marker.automatic = true;
        marker.enabled = true;
        marker.disabledAtMillis = 0L;
        marker.eventType = type.id();
        // The dimension comes from the client here, unlike death markers, which take it from the
        // caller.
        marker.dimension = currentDimension();
        marker.profile = profileKey;
        config.markers.add(sanitizeMarker(marker));
        save();
    }

    /**
     * Earlier death markers that the policy selects are disabled and stamped. With auto-tracking
     * on, every current-profile marker is untracked first, so the new one becomes the only tracked
     * marker. A blank dimension becomes "all" in sanitizeMarker.
     */
    public static synchronized void addDeathMarker(double x, double y, double z, String dimension) {
        long now = System.currentTimeMillis();
        String profileKey = currentProfileKey();
        for (GpsMarker marker : config.markers) {
            if (!belongsToProfile(marker, profileKey)) {
                continue;
            }
            if (DeathMarkerPolicy.shouldDisableForNewDeath(marker.eventType, marker.enabled)) {
                marker.enabled = false;
                marker.tracked = false;
                marker.disabledAtMillis = now;
            }
        }

        if (config.autoTrackDeathMarker) {
            for (GpsMarker marker : config.markers) {
                if (belongsToProfile(marker, profileKey)) {
                    marker.tracked = false;
                }
            }
        }

        GpsMarker marker = new GpsMarker();
        marker.id = UUID.randomUUID().toString();
        marker.name = DeathMarkerPolicy.name();
        marker.x = x;
        marker.y = y;
        marker.z = z;
        marker.color = DeathMarkerPolicy.COLOR;
        marker.createdAtMillis = now;
        marker.lifetimeSeconds = 0L;
        marker.automatic = true;
        marker.enabled = true;
        marker.disabledAtMillis = 0L;
        marker.eventType = DeathMarkerPolicy.EVENT_TYPE;
        marker.dimension = dimension;
        marker.profile = profileKey;
        marker.tracked = config.autoTrackDeathMarker;
        config.markers.add(sanitizeMarker(marker));
        save();
    }

    /**
     * The policy decides per marker, using the player and marker positions and both dimensions.
     * The file is saved once, after all markers are checked.
     */
    public static synchronized void disableReachedDeathMarkers(double playerX, double playerY, double playerZ, String currentDimension) {
        long now = System.currentTimeMillis();
        boolean changed = false;
        for (GpsMarker marker : config.markers) {
            if (!belongsToCurrentProfile(marker)) {
                continue;
            }
            if (DeathMarkerPolicy.shouldDisableOnReach(
                    marker.eventType,
                    marker.enabled,
                    marker.dimension,
                    currentDimension,
                    playerX,
                    playerY,
                    playerZ,
                    marker.x,
                    marker.y,
                    marker.z)) {
                marker.enabled = false;
                marker.tracked = false;
                marker.disabledAtMillis = now;
                changed = true;
            }
        }
        if (changed) {
            save();
        }
    }

    /**
     * Reads such as snapshot prune without saving. This call prunes and writes the file only if
     * something changed.
     */
    public static synchronized void pruneExpiredAndSaveIfNeeded() {
        if (pruneExpired()) {
            save();
        }
    }

    /**
     * Not synchronized, since it reads no config state. It returns "all" when the client's
     * field_1687 is null, the same value sanitizeMarker uses for a blank dimension.
     */
    public static String currentDimension() {
        class_310 client = class_310.method_1551();
        if (client.field_1687 == null) {
            return "all";
        }
        return client.field_1687.method_27983().method_29177().toString();
    }

    /**
     * Each call refreshes the context first, so a manual override quietly ends as soon as the
     * automatic key changes.
     */
    private static MarkerProfile currentProfile() {
        refreshProfileContextInternal();
        MarkerProfile automatic = MarkerProfileResolver.current();
        if (manualProfileKey.isBlank()) {
            return automatic;
        }
        return new MarkerProfile(manualProfileKey, MarkerProfileResolver.displayNameForKey(manualProfileKey, automatic));
    }

    /**
     * A null automatic key becomes FALLBACK_KEY so the equality check has a value. For example,
     * with automatic "a" and manual "b", a switch of the automatic key to "c" clears the override
     * and the current profile becomes "c".
     */
    private static void refreshProfileContextInternal() {
        MarkerProfile automatic = MarkerProfileResolver.current();
        String nextContextKey = automatic.key() == null ? MarkerProfileResolver.FALLBACK_KEY : automatic.key();
        if (!nextContextKey.equals(automaticContextKey)) {
            automaticContextKey = nextContextKey;
            manualProfileKey = "";
        }
    }

    /**
     * Resolves the profile on every call, so loops that call this for each marker refresh the
     * context each time. addAutoMarker and addDeathMarker resolve the key once instead.
     */
    private static boolean belongsToCurrentProfile(GpsMarker marker) {
        return belongsToProfile(marker, currentProfileKey());
    }

    /**
     * A null or blank profile matches any key, and a null marker matches none.
     */
    private static boolean belongsToProfile(GpsMarker marker, String profileKey) {
        return marker != null && (marker.profile == null || marker.profile.isBlank() || marker.profile.equals(profileKey));
    }

    /**
     * Walks backwards so that remove(i) does not shift entries not yet visited. Manual markers are
     * deleted as soon as they expire. Automatic markers that keepWhenDisabled selects are never
     * touched. Other automatic markers are first disabled and stamped, then removed after the
     * grace period. For example, a marker disabled at 1,000,000 ms goes on the first prune at or
     * after 1,600,000 ms. Returns whether anything changed.
     */
    private static boolean pruneExpired() {
        long now = System.currentTimeMillis();
        boolean changed = false;
        for (int i = config.markers.size() - 1; i >= 0; i--) {
            GpsMarker marker = config.markers.get(i);
            if (marker == null) {
                config.markers.remove(i);
                changed = true;
                continue;
            }
            if (!marker.automatic) {
                if (marker.lifetimeExpired(now)) {
                    config.markers.remove(i);
                    changed = true;
                }
                continue;
            }
            if (DeathMarkerPolicy.keepWhenDisabled(marker.eventType)) {
                continue;
            }
            if (marker.enabled && marker.lifetimeExpired(now)) {
                marker.enabled = false;
                marker.tracked = false;
                marker.disabledAtMillis = now;
                changed = true;
            } else if (!marker.enabled && marker.disabledAtMillis > 0L && now - marker.disabledAtMillis >= AUTO_DISABLED_GRACE_SECONDS * 1000L) {
                config.markers.remove(i);
                changed = true;
            }
        }
        return changed;
    }

    /**
     * Builds a new GpsConfig instead of editing the input, and null input becomes defaults.
     * Configs older than version 3 have the four display booleans forced to true and the tracked
     * scale and opacity reset to 110 and 65. The version is then set to current, so this happens
     * once. autoEvents is rebuilt in enum order, keeping only known types and filling missing ones
     * with their defaults. Null markers are dropped and the rest are sanitized.
     */
    private static GpsConfig sanitize(GpsConfig input) {
        GpsConfig source = input == null ? GpsConfig.createDefault() : input;
        boolean migrateToV3 = source.configVersion < 3;
        GpsConfig sanitized = new GpsConfig();
        sanitized.configVersion = GpsConfig.CURRENT_CONFIG_VERSION;
        sanitized.showMarkers = source.showMarkers;
        sanitized.showCoordinates = source.showCoordinates;
        sanitized.showLifetime = source.showLifetime;
        sanitized.clickableCoordinates = source.clickableCoordinates;
        sanitized.autoTrackDeathMarker = migrateToV3 || source.autoTrackDeathMarker;
        sanitized.dimOtherMarkersWhileTracking = migrateToV3 || source.dimOtherMarkersWhileTracking;
        sanitized.showDeathTimestamp = migrateToV3 || source.showDeathTimestamp;
        sanitized.showDeathDimension = migrateToV3 || source.showDeathDimension;
        sanitized.maxRenderDistance = clamp(source.maxRenderDistance, 0, 1_000_000);
        // A value of 0 or less means unset and becomes 100; otherwise 250 becomes 200 and 5
        // becomes 10.
        sanitized.markerScalePercent = source.markerScalePercent <= 0 ? 100 : clamp(source.markerScalePercent, 10, 200);
        sanitized.trackedMarkerScalePercent = migrateToV3 || source.trackedMarkerScalePercent <= 0
                ? 110
                : clamp(source.trackedMarkerScalePercent, 10, 200);
        sanitized.untrackedMarkerOpacityPercent = migrateToV3 || source.untrackedMarkerOpacityPercent <= 0
                ? 65
                : clamp(source.untrackedMarkerOpacityPercent, 20, 100);
        // 604800 seconds is seven days.
        sanitized.defaultManualLifetimeSeconds = clamp(source.defaultManualLifetimeSeconds, 0, 604800);
        sanitized.defaultAutoLifetimeSeconds = clamp(source.defaultAutoLifetimeSeconds, 0, 604800);
        sanitized.autoEvents = new LinkedHashMap<>();

        for (AutoEventType type : AutoEventType.values()) {
            sanitized.autoEvents.put(type.id(), source.autoEvents != null
                    ? source.autoEvents.getOrDefault(type.id(), type.enabledByDefault())
                    : type.enabledByDefault());
        }

        sanitized.markers = new ArrayList<>();
        if (source.markers != null) {
            for (GpsMarker marker : source.markers) {
                if (marker != null) {
                    sanitized.markers.add(sanitizeMarker(marker));
                }
            }
        }
        enforceOneTrackedMarkerPerProfile(sanitized.markers);
        return sanitized;
    }

    /**
     * Changes are written into source.copy() rather than into the argument. A null argument yields
     * a sanitized default marker. Coordinates are clamped to ±30,000,000 for x and z and to
     * -2048..4096 for y. Lifetime is held to 0..604800. A disabled marker cannot stay tracked.
     * Null strings become empty, and a blank dimension becomes "all".
     */
    private static GpsMarker sanitizeMarker(GpsMarker marker) {
        GpsMarker source = marker == null ? new GpsMarker() : marker;
        GpsMarker sanitized = source.copy();
        if (sanitized.id == null || sanitized.id.isBlank()) {
            sanitized.id = UUID.randomUUID().toString();
        }
        sanitized.name = cleanName(sanitized.name);
        sanitized.x = clampDouble(sanitized.x, -30_000_000.0, 30_000_000.0);
        sanitized.y = clampDouble(sanitized.y, -2048.0, 4096.0);
        sanitized.z = clampDouble(sanitized.z, -30_000_000.0, 30_000_000.0);
        sanitized.color = ColorCodec.normalize(sanitized.color);
        sanitized.lifetimeSeconds = Math.max(0L, Math.min(604800L, sanitized.lifetimeSeconds));
        sanitized.disabledAtMillis = Math.max(0L, sanitized.disabledAtMillis);
        if (!sanitized.enabled) {
            sanitized.tracked = false;
        }
        // A missing creation time is set to now, so lifetime and newest-first ordering have a
        // value to work from.
        if (sanitized.createdAtMillis <= 0L) {
            sanitized.createdAtMillis = System.currentTimeMillis();
        }
        if (sanitized.eventType == null) {
            sanitized.eventType = "";
        }
        if (sanitized.dimension == null || sanitized.dimension.isBlank()) {
            sanitized.dimension = "all";
        }
        if (sanitized.profile == null) {
            sanitized.profile = "";
        }
        return sanitized;
    }

    /**
     * Among enabled tracked markers, sorted newest first, the first per profile keeps tracking and
     * the rest are untracked. For example, two tracked markers in "p" created at 100 and 200 leave
     * only the one at 200 tracked. The sort is stable, so on equal times the earlier list entry
     * wins. Blank profiles share the group "legacy" with a real "legacy" key. Disabled markers are
     * not touched.
     */
    private static void enforceOneTrackedMarkerPerProfile(List<GpsMarker> markers) {
        Set<String> trackedProfiles = new HashSet<>();
        markers.stream()
                .filter(marker -> marker != null && marker.tracked && marker.enabled)
                .sorted(Comparator.comparingLong((GpsMarker marker) -> marker.createdAtMillis).reversed())
                .forEach(marker -> {
                    String profileKey = marker.profile == null || marker.profile.isBlank() ? "legacy" : marker.profile;
                    if (!trackedProfiles.add(profileKey)) {
                        marker.tracked = false;
                    }
                });
    }

    /**
     * Null or blank names get the localized default name. Others are trimmed and cut to 48 chars,
     * so a 60-character name keeps its first 48.
     */
    private static String cleanName(String name) {
        if (name == null || name.isBlank()) {
            return GpsI18n.string("gpsmarkers.marker.default");
        }
        String trimmed = name.trim();
        if (trimmed.length() > 48) {
            return trimmed.substring(0, 48);
        }
        return trimmed;
    }

    private static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }

    /**
     * NaN and infinities become 0.0 instead of a bound, because Math.max and Math.min would pass
     * NaN through unchanged.
     */
    private static double clampDouble(double value, double min, double max) {
        if (Double.isNaN(value) || Double.isInfinite(value)) {
            return 0.0D;
        }
        return Math.max(min, Math.min(max, value));
    }
}
