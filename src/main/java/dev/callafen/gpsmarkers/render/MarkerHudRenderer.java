/*
 * Draws a floating label on the HUD for each enabled marker in the player's dimension. render
 * drops markers that are out of range, behind the camera or projected outside the GUI area, then
 * drawMarker lays out a scaled box above the projected point. Tracking state is worked out once
 * per frame, so untracked labels can dim while any tracked marker exists.
 */
package dev.callafen.gpsmarkers.render;

import dev.callafen.gpsmarkers.config.ColorCodec;
import dev.callafen.gpsmarkers.config.GpsConfigManager;
import dev.callafen.gpsmarkers.config.GpsMarker;
import dev.callafen.gpsmarkers.event.DeathMarkerPolicy;

import java.util.List;
import java.util.Locale;

import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_4184;

public final class MarkerHudRenderer {
    private static final int MAX_LABEL_WIDTH = 170;

    private MarkerHudRenderer() {
    }

    public static void render(class_332 context) {
        class_310 client = class_310.method_1551();
        if (client.field_1724 == null || client.field_1687 == null || !GpsConfigManager.shouldShowMarkers()) {
            return;
        }

        List<GpsMarker> markers = GpsConfigManager.markersSnapshot();
        if (markers.isEmpty()) {
            return;
        }

        // A limit of zero or less turns off the distance cut-off in the check below.
        int maxDistance = GpsConfigManager.getMaxRenderDistance();
        int screenWidth = client.method_22683().method_4486();
        int screenHeight = client.method_22683().method_4502();
        class_327 textRenderer = client.field_1772;
        float baseScale = GpsConfigManager.getMarkerScale();
        String currentDimension = GpsConfigManager.currentDimension();
        // Computed over all enabled same-dimension markers before filtering, so untracked labels
        // dim even when the tracked marker is out of range or off screen.
        boolean hasTrackedMarker = markers.stream().anyMatch(marker -> marker.enabled && marker.tracked
                && DeathMarkerPolicy.isSameDimension(marker.dimension, currentDimension));

        for (GpsMarker marker : markers) {
            if (!marker.enabled || !DeathMarkerPolicy.isSameDimension(marker.dimension, currentDimension)) {
                continue;
            }

            // Distance runs from the player to distancePosition, while projection uses
            // renderPosition.
            double distance = client.field_1724.method_73189().method_1022(marker.distancePosition());
            if (maxDistance > 0 && distance > maxDistance) {
                continue;
            }

            class_243 renderPosition = marker.renderPosition();
            // Points behind the camera can still yield screen coordinates from the projection, so
            // they are dropped first.
            if (!isInFrontOfCamera(client, renderPosition)) {
                continue;
            }

            WorldProjection.ScreenPoint point = WorldProjection.project(renderPosition);
            // A null point means no matrices have been captured yet or there is no world. Points
            // outside the GUI bounds are skipped.
            if (point == null || point.depth() <= 0.0f || point.x() < 0.0f || point.x() > screenWidth
                    || point.y() < 0.0f || point.y() > screenHeight) {
                continue;
            }

            drawMarker(context, textRenderer, marker, point, distance, baseScale, hasTrackedMarker, screenWidth, screenHeight);
        }
    }

    private static void drawMarker(class_332 context, class_327 textRenderer, GpsMarker marker,
                                   WorldProjection.ScreenPoint point, double distance,
                                   float baseScale, boolean hasTrackedMarker, int screenWidth, int screenHeight) {
        // Tracked markers use the tracked percentage alone, not baseScale.
        float scale = MarkerTrackingDisplayPolicy.scale(baseScale, marker.tracked,
                GpsConfigManager.getTrackedMarkerScalePercent());
        String displayName = DeathMarkerPolicy.isDeathMarker(marker.eventType) ? DeathMarkerPolicy.name() : marker.name;
        String name = marker.tracked ? "\u25c6 " + displayName : displayName;
        // The 14 pixels reserved here are the label's horizontal padding, so the box never grows
        // past MAX_LABEL_WIDTH. A 100-pixel name and a 120-pixel meta line give a width of 134.
        name = trimToWidth(textRenderer, name, MAX_LABEL_WIDTH - 14);
        String meta = trimToWidth(textRenderer, buildMeta(marker, distance), MAX_LABEL_WIDTH - 14);
        int width = Math.min(MAX_LABEL_WIDTH, Math.max(
                textRenderer.method_1727(name),
                textRenderer.method_1727(meta)
        ) + 14);
        int height = 29;
        float scaledWidth = width * scale;
        float scaledHeight = height * scale;
        // Centres the box horizontally and lifts its bottom 8 scaled pixels above the point. At
        // scale 1, with width 134 and point (200, 150), this gives x 133 and y 113.
        float x = point.x() - scaledWidth / 2.0f;
        float y = point.y() - scaledHeight - 8.0f * scale;

        // Skip labels that would not fit fully on screen
        if (x < 0.0f || y < 0.0f || x + scaledWidth > screenWidth || y + scaledHeight > screenHeight) {
            return;
        }

        int color = ColorCodec.normalize(marker.color);
        // Death-marker fading by distance is applied first, then dimming of untracked markers, and
        // the result feeds every fill and text colour below.
        float alphaMultiplier = MarkerTrackingDisplayPolicy.alpha(
                DeathMarkerPolicy.renderAlpha(marker.eventType, distance),
                hasTrackedMarker,
                marker.tracked,
                GpsConfigManager.shouldDimOtherMarkersWhileTracking(),
                GpsConfigManager.getUntrackedMarkerOpacityPercent()
        );
        // Translating and then scaling lets every draw call below use unscaled label coordinates.
        // popMatrix restores the GUI transform.
        context.method_51448().pushMatrix();
        context.method_51448().translate(x, y);
        context.method_51448().scale(scale, scale);
        context.method_25294(1, 1, width + 1, height + 1, withAlpha(0x000000, 80, alphaMultiplier));
        context.method_25294(0, 0, width, height, withAlpha(0x101218, 176, alphaMultiplier));
        // The 4-pixel left stripe keeps the marker colour's own alpha, scaled by the multiplier.
        // Text starts at x 8 to clear it.
        context.method_25294(0, 0, 4, height, ColorCodec.withAlpha(color, scaledAlpha(color >>> 24, alphaMultiplier)));
        context.method_25294(0, 0, width, 1, ColorCodec.withAlpha(color, scaledAlpha(0xAA, alphaMultiplier)));
        context.method_25294(0, height - 1, width, height, withAlpha(0x000000, 150, alphaMultiplier));
        if (marker.tracked) {
            int border = ColorCodec.withAlpha(color, scaledAlpha(0xFF, alphaMultiplier));
            context.method_25294(0, 0, width, 2, border);
            context.method_25294(0, height - 2, width, height, border);
            context.method_25294(0, 0, 2, height, border);
            context.method_25294(width - 2, 0, width, height, border);
        }

        context.method_25303(textRenderer, name, 8, 5, withAlpha(0xFFFFFF, 255, alphaMultiplier));
        context.method_25303(textRenderer, meta, 8, 17, withAlpha(0xD8DEE9, 255, alphaMultiplier));
        context.method_51448().popMatrix();
    }

    private static boolean isInFrontOfCamera(class_310 client, class_243 markerPosition) {
        class_4184 camera = client.field_1773.method_19418();
        class_243 toMarker = markerPosition.method_1020(camera.method_71156());
        // A marker within 0.01 blocks of the camera counts as in front, since its direction cannot
        // be normalized.
        if (toMarker.method_1027() <= 0.0001) {
            return true;
        }

        class_243 forward = class_243.method_1030(camera.method_19329(), camera.method_19330()).method_1029();
        // The forward vector is built from the camera's rotation. A dot product above 0.01 accepts
        // directions within about 89.4 degrees of it.
        return forward.method_1026(toMarker.method_1029()) > 0.01;
    }

    private static String buildMeta(GpsMarker marker, double distance) {
        // Distance is floored, so 42.7 shows as "42m". Death markers always show coordinates.
        StringBuilder meta = new StringBuilder((int) Math.floor(distance) + "m");
        if (DeathMarkerPolicy.isDeathMarker(marker.eventType) || GpsConfigManager.shouldShowCoordinates()) {
            meta.append(" | ")
                    .append(formatCoordinate(marker.x)).append(' ')
                    .append(formatCoordinate(marker.y)).append(' ')
                    .append(formatCoordinate(marker.z));
        }
        long remaining = marker.remainingSeconds(System.currentTimeMillis());
        if (GpsConfigManager.shouldShowLifetime() && remaining >= 0) {
            meta.append(" | ").append(formatDuration(remaining));
        }
        return meta.toString();
    }

    private static String formatCoordinate(double value) {
        // Values within 0.001 of an integer print without decimals, so 64.0004 gives "64" and
        // 12.34 gives "12.3". Locale.ROOT keeps the decimal point a dot.
        if (Math.abs(value - Math.rint(value)) < 0.001) {
            return Integer.toString((int) Math.rint(value));
        }
        return String.format(Locale.ROOT, "%.1f", value);
    }

    private static String trimToWidth(class_327 textRenderer, String text, int maxWidth) {
        if (textRenderer.method_1727(text) <= maxWidth) {
            return text;
        }

        String ellipsis = "...";
        String value = text;
        // Drops one character at a time until the text plus "..." fits. If nothing fits, only
        // "..." is returned.
        while (!value.isEmpty() && textRenderer.method_1727(value + ellipsis) > maxWidth) {
            value = value.substring(0, value.length() - 1);
        }
        return value + ellipsis;
    }

    private static int withAlpha(int rgb, int alpha, float multiplier) {
        // Rgb 0x101218 with alpha 176 and multiplier 0.5 gives 0x58101218.
        return scaledAlpha(alpha, multiplier) << 24 | rgb & 0x00FFFFFF;
    }

    private static int scaledAlpha(int alpha, float multiplier) {
        return Math.max(0, Math.min(255, Math.round(alpha * multiplier)));
    }

    private static String formatDuration(long seconds) {
        long minutes = seconds / 60L;
        long rest = seconds % 60L;
        // 59 gives "59s" and 125 gives "2m 5s".
        if (minutes <= 0L) {
            return seconds + "s";
        }
        return minutes + "m " + rest + "s";
    }
}
