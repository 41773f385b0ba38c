/*
 * Holds the user's display, lifetime and auto-event settings plus the saved markers as public
 * mutable fields, with defaults set by field initializers. createDefault builds a fresh instance
 * stamped with the current version and seeds one auto-event flag per AutoEventType. copy produces
 * a separate snapshot, and the two auto-event accessors read and write the same id-keyed map.
 */
package dev.callafen.gpsmarkers.config;

import dev.callafen.gpsmarkers.event.AutoEventType;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class GpsConfig {
	/**
	 * createDefault stamps this into configVersion; an instance made by the constructor alone
	 * keeps configVersion at 0.
	 */
	public static final int CURRENT_CONFIG_VERSION = 4;

	public int configVersion;
	public boolean showMarkers = true;
	public boolean showCoordinates = true;
	public boolean showLifetime = true;
	public boolean clickableCoordinates = false;
	public boolean autoTrackDeathMarker = true;
	public boolean dimOtherMarkersWhileTracking = true;
	public boolean showDeathTimestamp = true;
	public boolean showDeathDimension = true;
	public int maxRenderDistance = 20000;
	public int markerScalePercent = 100;
	public int trackedMarkerScalePercent = 110;
	public int untrackedMarkerOpacityPercent = 65;
	public int defaultManualLifetimeSeconds = 0;
	public int defaultAutoLifetimeSeconds = 1800;
	/**
	 * Keyed by AutoEventType id; LinkedHashMap keeps insertion order, so entries seeded by
	 * createDefault follow the enum's declaration order.
	 */
	public Map<String, Boolean> autoEvents = new LinkedHashMap<>();
	public List<GpsMarker> markers = new ArrayList<>();

	public static GpsConfig createDefault() {
		GpsConfig config = new GpsConfig();
		config.configVersion = CURRENT_CONFIG_VERSION;
		for (AutoEventType type : AutoEventType.values()) {
			config.autoEvents.put(type.id(), type.enabledByDefault());
		}
		return config;
	}

	public GpsConfig copy() {
		GpsConfig copy = new GpsConfig();
		copy.configVersion = this.configVersion;
		copy.showMarkers = this.showMarkers;
		copy.showCoordinates = this.showCoordinates;
		copy.showLifetime = this.showLifetime;
		copy.clickableCoordinates = this.clickableCoordinates;
		copy.autoTrackDeathMarker = this.autoTrackDeathMarker;
		copy.dimOtherMarkersWhileTracking = this.dimOtherMarkersWhileTracking;
		copy.showDeathTimestamp = this.showDeathTimestamp;
		copy.showDeathDimension = this.showDeathDimension;
		copy.maxRenderDistance = this.maxRenderDistance;
		copy.markerScalePercent = this.markerScalePercent;
		copy.trackedMarkerScalePercent = this.trackedMarkerScalePercent;
		copy.untrackedMarkerOpacityPercent = this.untrackedMarkerOpacityPercent;
		copy.defaultManualLifetimeSeconds = this.defaultManualLifetimeSeconds;
		copy.defaultAutoLifetimeSeconds = this.defaultAutoLifetimeSeconds;
		// A new map and list are built so that adding or removing entries on the copy leaves this
		// instance unchanged; null markers are skipped rather than copied.
		copy.autoEvents = new LinkedHashMap<>(this.autoEvents);
		copy.markers = new ArrayList<>();
		for (GpsMarker marker : this.markers) {
			if (marker != null) {
				copy.markers.add(marker.copy());
			}
		}
		return copy;
	}

	public boolean isAutoEventEnabled(AutoEventType type) {
		// A type with no entry, for example in a map filled without that id, falls back to its
		// default instead of reading as disabled.
		return this.autoEvents.getOrDefault(type.id(), type.enabledByDefault());
	}

	public void setAutoEventEnabled(AutoEventType type, boolean enabled) {
		this.autoEvents.put(type.id(), enabled);
	}
}
