/*
 * Shows an editor for a copy of the marker settings taken when the screen is built, so nothing
 * reaches the live config until Save. Toggle buttons write straight into that copy on each click.
 * The five numeric text fields are read only when Save is pressed: each value is parsed and
 * clamped, then the whole copy is handed to GpsConfigManager.replaceAndSave and the screen returns
 * to its parent. A parse failure leaves the screen open and shows a red message above the buttons.
 */
package dev.callafen.gpsmarkers.ui;

import dev.callafen.gpsmarkers.config.GpsConfig;
import dev.callafen.gpsmarkers.config.GpsConfigManager;
import dev.callafen.gpsmarkers.event.AutoEventType;
import dev.callafen.gpsmarkers.util.GpsI18n;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_4185;
import net.minecraft.class_437;

public final class MarkerSettingsScreen extends class_437 {
    private static final int TOP = 44;
    private static final int ROW_STEP = 23;

    private final class_437 parent;
    /**
     * Working copy edited by every widget; only replaceAndSave publishes it.
     */
    private final GpsConfig draft;
    private class_342 manualLifetimeField;
    private class_342 maxDistanceField;
    private class_342 scaleField;
    private class_342 trackedScaleField;
    private class_342 untrackedOpacityField;
    private int fieldsY;
    private int panelLeft;
    private int panelWidth;
    /**
     * Empty means no message is drawn; set only by a failed save and never cleared while the
     * screen stays open.
     */
    private String error = "";

    public MarkerSettingsScreen(class_437 parent) {
        super(GpsI18n.text("gpsmarkers.settings.title"));
        this.parent = parent;
        this.draft = GpsConfigManager.snapshot();
    }

    @Override
    protected void method_25426() {
        // Panel is capped at 760 wide and keeps at least 16 px each side; a width of 500 gives
        // panelWidth 468 and panelLeft 16.
        this.panelWidth = Math.min(760, this.field_22789 - 32);
        this.panelLeft = (this.field_22789 - this.panelWidth) / 2;
        int columnGap = 12;
        // Two columns split what is left after a 12 px gap: 468 gives columnWidth 228, so the
        // right column starts at 16 + 228 + 12 = 256.
        int columnWidth = (this.panelWidth - columnGap) / 2;
        int leftColumn = this.panelLeft;
        int rightColumn = this.panelLeft + columnWidth + columnGap;

        int y = TOP;
        addToggle(leftColumn, y, columnWidth, GpsI18n.text("gpsmarkers.settings.show_markers"),
                () -> this.draft.showMarkers, value -> this.draft.showMarkers = value);
        y += ROW_STEP;
        addToggle(leftColumn, y, columnWidth, GpsI18n.text("gpsmarkers.settings.show_coordinates"),
                () -> this.draft.showCoordinates, value -> this.draft.showCoordinates = value);
        y += ROW_STEP;
        addToggle(leftColumn, y, columnWidth, GpsI18n.text("gpsmarkers.settings.show_lifetime"),
                () -> this.draft.showLifetime, value -> this.draft.showLifetime = value);
        y += ROW_STEP;
        addToggle(leftColumn, y, columnWidth, GpsI18n.text("gpsmarkers.settings.clickable_coordinates"),
                () -> this.draft.clickableCoordinates, value -> this.draft.clickableCoordinates = value);
        y += ROW_STEP;
        addToggle(leftColumn, y, columnWidth, GpsI18n.text("gpsmarkers.settings.auto_track_death"),
                () -> this.draft.autoTrackDeathMarker, value -> this.draft.autoTrackDeathMarker = value);
        y += ROW_STEP;
        addToggle(leftColumn, y, columnWidth, GpsI18n.text("gpsmarkers.settings.dim_others"),
                () -> this.draft.dimOtherMarkersWhileTracking, value -> this.draft.dimOtherMarkersWhileTracking = value);
        y += ROW_STEP;
        addToggle(leftColumn, y, columnWidth, GpsI18n.text("gpsmarkers.settings.death_timestamp"),
                () -> this.draft.showDeathTimestamp, value -> this.draft.showDeathTimestamp = value);
        y += ROW_STEP;
        addToggle(leftColumn, y, columnWidth, GpsI18n.text("gpsmarkers.settings.death_dimension"),
                () -> this.draft.showDeathDimension, value -> this.draft.showDeathDimension = value);

        // The event column restarts at the top and holds one toggle per AutoEventType, so it grows
        // with that enum.
        y = TOP;
        for (AutoEventType type : AutoEventType.values()) {
            addToggle(rightColumn, y, columnWidth, GpsI18n.text("gpsmarkers.settings.auto_event", type.displayText()),
                    () -> this.draft.isAutoEventEnabled(type), value -> this.draft.setAutoEventEnabled(type, value));
            y += ROW_STEP;
        }

        // Fields go below the taller column, taking the left column's eight rows as the minimum:
        // eight rows give 44 + 184 + 22 = 250. The extra 22 leaves room for the labels drawn 12 px
        // above fieldsY.
        this.fieldsY = TOP + Math.max(8, AutoEventType.values().length) * ROW_STEP + 22;
        int gap = 8;
        // Five fields share the width with four 8 px gaps: 468 gives (468 - 32) / 5 = 87 each.
        int fieldWidth = (this.panelWidth - gap * 4) / 5;
        this.manualLifetimeField = field(Integer.toString(this.draft.defaultManualLifetimeSeconds), this.panelLeft, this.fieldsY, fieldWidth);
        this.maxDistanceField = field(Integer.toString(this.draft.maxRenderDistance), this.panelLeft + fieldWidth + gap, this.fieldsY, fieldWidth);
        this.scaleField = field(Integer.toString(this.draft.markerScalePercent), this.panelLeft + (fieldWidth + gap) * 2, this.fieldsY, fieldWidth);
        this.trackedScaleField = field(Integer.toString(this.draft.trackedMarkerScalePercent), this.panelLeft + (fieldWidth + gap) * 3, this.fieldsY, fieldWidth);
        this.untrackedOpacityField = field(Integer.toString(this.draft.untrackedMarkerOpacityPercent), this.panelLeft + (fieldWidth + gap) * 4, this.fieldsY, fieldWidth);

        // Both buttons sit 30 px above the bottom. The left one ends 4 px before the center and
        // the right one starts 4 px after it.
        int buttonY = this.field_22790 - 30;
        method_37063(class_4185.method_46430(GpsI18n.text("gpsmarkers.button.save"), button -> saveSettings())
                .method_46434(this.field_22789 / 2 - 104, buttonY, 100, 20).method_46431());
        method_37063(class_4185.method_46430(GpsI18n.text("gpsmarkers.button.back"), button -> method_25419())
                .method_46434(this.field_22789 / 2 + 4, buttonY, 100, 20).method_46431());
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        method_25420(context, mouseX, mouseY, delta);
        int gap = 8;
        // Must match the field width computed in method_25426, or the labels drift away from their
        // fields.
        int fieldWidth = (this.panelWidth - gap * 4) / 5;
        context.method_27534(this.field_22793, this.field_22785, this.field_22789 / 2, 16, 0xFFFFFFFF);
        context.method_27535(this.field_22793, GpsI18n.text("gpsmarkers.settings.section.general"), this.panelLeft, 31, 0xFFA8D8FF);
        // This x equals the right column's x from method_25426, so the heading lines up with the
        // event toggles.
        context.method_27535(this.field_22793, GpsI18n.text("gpsmarkers.settings.section.events"),
                this.panelLeft + (this.panelWidth + 12) / 2, 31, 0xFFFFD27D);
        drawFieldLabel(context, GpsI18n.text("gpsmarkers.settings.manual_lifetime"), 0, fieldWidth, gap);
        drawFieldLabel(context, GpsI18n.text("gpsmarkers.settings.distance"), 1, fieldWidth, gap);
        drawFieldLabel(context, GpsI18n.text("gpsmarkers.settings.normal_scale"), 2, fieldWidth, gap);
        drawFieldLabel(context, GpsI18n.text("gpsmarkers.settings.tracked_scale"), 3, fieldWidth, gap);
        drawFieldLabel(context, GpsI18n.text("gpsmarkers.settings.other_opacity"), 4, fieldWidth, gap);
        if (!this.error.isBlank()) {
            // Drawn at height - 47, just above the buttons at height - 30.
            context.method_27534(this.field_22793, class_2561.method_43470(this.error), this.field_22789 / 2, this.field_22790 - 47, 0xFFFF7777);
        }
        // Called after the custom text, so the widgets are drawn on top of the labels.
        super.method_25394(context, mouseX, mouseY, delta);
    }

    @Override
    public void method_25419() {
        class_310.method_1551().method_1507(this.parent);
    }

    @Override
    public void method_25420(class_332 context, int mouseX, int mouseY, float delta) {
        // Fills the whole screen with black at alpha 0x80, letting the view behind show through
        // dimmed.
        context.method_25294(0, 0, this.field_22789, this.field_22790, 0x80000000);
    }

    @Override
    public boolean method_25421() {
        return false;
    }

    /**
     * Builds a toggle whose label shows the current draft value. Each click reads the value again,
     * flips it, writes it back and relabels the button, so the label follows the draft even if
     * something else changed it.
     */
    private void addToggle(int x, int y, int width, class_2561 label, BooleanGetter getter, BooleanSetter setter) {
        method_37063(class_4185.method_46430(toggleText(label, getter.get()), button -> {
            boolean next = !getter.get();
            setter.set(next);
            button.method_25355(toggleText(label, next));
        }).method_46434(x, y, width, 20).method_46431());
    }

    private class_342 field(String value, int x, int y, int width) {
        class_342 field = new class_342(this.field_22793, x, y, width, 20, class_2561.method_43473());
        field.method_1852(value);
        // Caps typed input at 10 characters. A 10-digit value above Integer.MAX_VALUE still fails
        // to parse and is reported as invalid.
        field.method_1880(10);
        return method_37063(field);
    }

    private void drawFieldLabel(class_332 context, class_2561 label, int index, int fieldWidth, int gap) {
        int x = this.panelLeft + (fieldWidth + gap) * index;
        context.method_27535(this.field_22793, label, x, this.fieldsY - 12, 0xFFD8DEE9);
    }

    private void saveSettings() {
        try {
            // Fields are parsed in order and written to the draft as they go. If a later field
            // fails, the earlier values stay in the draft but nothing is saved. Out-of-range input
            // is clamped rather than rejected: a scale of 500 becomes 200, and an opacity of 5
            // becomes 20.
            this.draft.defaultManualLifetimeSeconds = clamp(parseInt(this.manualLifetimeField.method_1882(), "gpsmarkers.field.lifetime"), 0, 604800);
            this.draft.maxRenderDistance = clamp(parseInt(this.maxDistanceField.method_1882(), "gpsmarkers.field.distance"), 0, 1000000);
            this.draft.markerScalePercent = clamp(parseInt(this.scaleField.method_1882(), "gpsmarkers.field.normal_scale"), 10, 200);
            this.draft.trackedMarkerScalePercent = clamp(parseInt(this.trackedScaleField.method_1882(), "gpsmarkers.field.tracked_scale"), 10, 200);
            this.draft.untrackedMarkerOpacityPercent = clamp(parseInt(this.untrackedOpacityField.method_1882(), "gpsmarkers.field.opacity"), 20, 100);
            // Reached only when all five fields parse, and it closes the screen right after.
            GpsConfigManager.replaceAndSave(this.draft);
            method_25419();
        } catch (IllegalArgumentException exception) {
            // The message is the localized text built in parseInt.
            this.error = exception.getMessage();
        }
    }

    private static int parseInt(String value, String label) {
        try {
            // Surrounding spaces are ignored, so " 64 " parses. An empty or non-numeric value
            // becomes an IllegalArgumentException naming the field.
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException exception) {
            throw new IllegalArgumentException(GpsI18n.string("gpsmarkers.error.invalid", GpsI18n.text(label)));
        }
    }

    private static int clamp(int value, int min, int max) {
        // Expects min <= max; clamp(250, 10, 200) gives 200 and clamp(-3, 0, 604800) gives 0.
        return Math.max(min, Math.min(max, value));
    }

    private static class_2561 toggleText(class_2561 label, boolean enabled) {
        // Joins the toggle's label with a localized on or off word through one format key.
        return GpsI18n.text("gpsmarkers.settings.toggle", label,
                GpsI18n.text(enabled ? "gpsmarkers.state.on" : "gpsmarkers.state.off"));
    }

    /**
     * Getter and setter pair that ties each toggle to one draft flag or one auto-event setting.
     */
    @FunctionalInterface
    private interface BooleanGetter {
        boolean get();
    }

    @FunctionalInterface
    private interface BooleanSetter {
        void set(boolean value);
    }
}
