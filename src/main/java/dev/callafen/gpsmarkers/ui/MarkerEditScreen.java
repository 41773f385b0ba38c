/*
 * Creates a new GPS marker or edits an existing one through text fields for name, coordinates,
 * lifetime and color, then hands the result to GpsConfigManager. Field listeners and
 * saveDraftFromFields copy field text into draft strings, so the values survive when method_25426
 * builds the fields again, for example after coming back from ColorPickerScreen. On save the
 * drafts are parsed. Any parse failure sets error, which the render method shows above the
 * buttons, and a successful save returns to the parent. A null marker means a new marker is added,
 * and a non-null marker means a copy of it is updated.
 */
package dev.callafen.gpsmarkers.ui;

import dev.callafen.gpsmarkers.config.ColorCodec;
import dev.callafen.gpsmarkers.config.GpsConfigManager;
import dev.callafen.gpsmarkers.config.GpsMarker;
import dev.callafen.gpsmarkers.util.GpsI18n;

import java.util.function.Consumer;

import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_4185;
import net.minecraft.class_437;

public final class MarkerEditScreen extends class_437 {
    private final class_437 parent;
    /**
     * A null value selects new-marker mode in both the title and saveMarker.
     */
    private final GpsMarker original;
    private class_342 nameField;
    private class_342 xField;
    private class_342 yField;
    private class_342 zField;
    private class_342 lifetimeField;
    private class_342 colorField;
    private String draftName;
    private String draftX;
    private String draftY;
    private String draftZ;
    private String draftLifetime;
    private String draftColor;
    /**
     * Holds the last color that parsed. draftColor can hold unparseable text while this keeps the
     * last valid value for the swatch and the picker.
     */
    private int currentColor;
    /**
     * An empty string means there is no message to show. The parse helpers and saveMarker both set
     * it.
     */
    private String error = "";

    public MarkerEditScreen(class_437 parent, GpsMarker marker) {
        super(GpsI18n.text(marker == null ? "gpsmarkers.edit.title.new" : "gpsmarkers.edit.title.edit"));
        this.parent = parent;
        this.original = marker == null ? null : marker.copy();
        loadDraft(marker);
    }

    @Override
    protected void method_25426() {
        // The panel is capped at 360 px and keeps 20 px of margin on narrow windows. For example,
        // a width of 300 gives a panel of 260 with left at 20. The render method recomputes the
        // same values so the labels line up with the fields.
        int panelWidth = Math.min(360, this.field_22789 - 40);
        int left = (this.field_22789 - panelWidth) / 2;
        int y = 54;
        this.nameField = addField(this.draftName, left, y, panelWidth, value -> this.draftName = value);
        y += 38;
        // The three coordinate fields split the panel width minus two 6 px gaps. With a 360 px
        // panel each field is 116 px wide, placed at left, left+122 and left+244.
        int coordWidth = (panelWidth - 12) / 3;
        this.xField = addField(this.draftX, left, y, coordWidth, value -> this.draftX = value);
        this.yField = addField(this.draftY, left + coordWidth + 6, y, coordWidth, value -> this.draftY = value);
        this.zField = addField(this.draftZ, left + (coordWidth + 6) * 2, y, coordWidth, value -> this.draftZ = value);
        y += 38;
        this.lifetimeField = addField(this.draftLifetime, left, y, 116, value -> this.draftLifetime = value);
        // currentColor changes only when the typed text parses, so the swatch keeps the last valid
        // color while the user is mid-edit.
        this.colorField = addField(this.draftColor, left + 128, y, 128, value -> {
            this.draftColor = value;
            ColorCodec.parse(value).ifPresent(color -> this.currentColor = color);
        });
        method_37063(class_4185.method_46430(GpsI18n.text("gpsmarkers.edit.color_button"), button -> {
            // Drafts are captured before leaving, so the typed text is restored when the fields
            // are rebuilt on return. The picker callback sets draftColor, which the rebuilt color
            // field then shows.
            saveDraftFromFields();
            this.field_22787.method_1507(new ColorPickerScreen(this, this.currentColor, color -> {
                this.currentColor = color;
                this.draftColor = ColorCodec.format(color);
            }));
        }).method_46434(left + panelWidth - 82, y, 82, 20).method_46431());
        y += 34;
        method_37063(class_4185.method_46430(GpsI18n.text("gpsmarkers.edit.current_coordinates"), button -> {
            class_2338 pos = currentPlayerPos();
            // saveMarker rereads every field through saveDraftFromFields, so these values are used
            // when saving.
            this.xField.method_1852(Integer.toString(pos.method_10263()));
            this.yField.method_1852(Integer.toString(pos.method_10264()));
            this.zField.method_1852(Integer.toString(pos.method_10260()));
        }).method_46434(left, y, panelWidth, 20).method_46431());

        // The two buttons sit 30 px above the bottom edge with an 8 px gap centred on the middle:
        // one spans -104 to -4 and the other +4 to +104.
        int buttonY = this.field_22790 - 30;
        method_37063(class_4185.method_46430(GpsI18n.text("gpsmarkers.button.save"), button -> saveMarker())
                .method_46434(this.field_22789 / 2 - 104, buttonY, 100, 20).method_46431());
        method_37063(class_4185.method_46430(GpsI18n.text("gpsmarkers.button.cancel"), button -> method_25419())
                .method_46434(this.field_22789 / 2 + 4, buttonY, 100, 20).method_46431());
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        method_25420(context, mouseX, mouseY, delta);
        int panelWidth = Math.min(360, this.field_22789 - 40);
        int left = (this.field_22789 - panelWidth) / 2;
        context.method_27534(this.field_22793, this.field_22785, this.field_22789 / 2, 18, 0xFFFFFFFF);
        // Each label sits 12 px above its row of fields, whose rows are at y 54, 92 and 130.
        context.method_27535(this.field_22793, GpsI18n.text("gpsmarkers.edit.name"), left, 42, 0xFFD8DEE9);
        context.method_25303(this.field_22793, "X", left, 80, 0xFFD8DEE9);
        context.method_25303(this.field_22793, "Y", left + (panelWidth - 12) / 3 + 6, 80, 0xFFD8DEE9);
        context.method_25303(this.field_22793, "Z", left + ((panelWidth - 12) / 3 + 6) * 2, 80, 0xFFD8DEE9);
        context.method_27535(this.field_22793, GpsI18n.text("gpsmarkers.edit.lifetime"), left, 118, 0xFFD8DEE9);
        context.method_27535(this.field_22793, GpsI18n.text("gpsmarkers.edit.color"), left + 128, 118, 0xFFD8DEE9);
        // Color preview swatch with a black border
        context.method_25294(left + panelWidth - 104, 130, left + panelWidth - 90, 144, 0xFF000000);
        // The fill is inset by 1 px on each side so that the black rectangle shows as the border.
        context.method_25294(left + panelWidth - 103, 131, left + panelWidth - 91, 143,
                ColorCodec.normalize(this.currentColor));
        if (!this.error.isBlank()) {
            // This is drawn 48 px above the bottom, which keeps it clear of the buttons at 30 px.
            context.method_27534(this.field_22793, class_2561.method_43470(this.error), this.field_22789 / 2,
                    this.field_22790 - 48, 0xFFFF7777);
        }
        // The superclass call comes last so the widgets are drawn over the background and the
        // labels.
        super.method_25394(context, mouseX, mouseY, delta);
    }

    @Override
    public void method_25419() {
        class_310.method_1551().method_1507(this.parent);
    }

    @Override
    public void method_25420(class_332 context, int mouseX, int mouseY, float delta) {
        // The whole screen is covered with translucent black instead of the inherited background.
        context.method_25294(0, 0, this.field_22789, this.field_22790, 0x80000000);
    }

    @Override
    public boolean method_25421() {
        return false;
    }

    private class_342 addField(String value, int x, int y, int width, Consumer<String> listener) {
        class_342 field = new class_342(this.field_22793, x, y, width, 20, class_2561.method_43473());
        // Each field accepts at most 64 characters.
        field.method_1880(64);
        field.method_1852(value);
        field.method_1863(listener);
        return method_37063(field);
    }

    private void saveMarker() {
        try {
            // The drafts are refreshed from the live fields first, so values set without a
            // listener firing are still included.
            saveDraftFromFields();
            double x = parseDouble(this.draftX, "gpsmarkers.field.x");
            double y = parseDouble(this.draftY, "gpsmarkers.field.y");
            double z = parseDouble(this.draftZ, "gpsmarkers.field.z");
            long lifetime = parseLong(this.draftLifetime, "gpsmarkers.field.lifetime");
            // An unparseable color throws the same exception type as the number parsers, so the
            // single catch below handles it too.
            int color = ColorCodec.parse(this.draftColor)
                    .orElseThrow(() -> new IllegalArgumentException(GpsI18n.string("gpsmarkers.error.invalid_color")));
            // Editing starts from a copy of the original, so any fields not set below keep their
            // earlier values.
            GpsMarker marker = this.original == null ? new GpsMarker() : this.original.copy();
            // A blank or null name falls back to the localized default. Other names are trimmed.
            marker.name = this.draftName == null || this.draftName.isBlank()
                    ? GpsI18n.string("gpsmarkers.marker.default")
                    : this.draftName.trim();
            marker.x = x;
            marker.y = y;
            marker.z = z;
            marker.color = color;
            marker.lifetimeSeconds = lifetime;
            // The creation time and the dimension are overwritten on every save, including edits.
            marker.createdAtMillis = System.currentTimeMillis();
            marker.dimension = GpsConfigManager.currentDimension();
            if (this.original == null) {
                GpsConfigManager.addMarker(marker);
            } else {
                GpsConfigManager.updateMarker(marker);
            }
            method_25419();
        } catch (IllegalArgumentException exception) {
            this.error = exception.getMessage();
        }
    }

    private void saveDraftFromFields() {
        // The fields are null until method_25426 has run. All six are created together, so
        // checking one is enough.
        if (this.nameField == null) {
            return;
        }
        this.draftName = this.nameField.method_1882();
        this.draftX = this.xField.method_1882();
        this.draftY = this.yField.method_1882();
        this.draftZ = this.zField.method_1882();
        this.draftLifetime = this.lifetimeField.method_1882();
        this.draftColor = this.colorField.method_1882();
    }

    private void loadDraft(GpsMarker marker) {
        if (marker == null) {
            // A new marker is prefilled with the player's block position, or with the constant
            // position when there is no player.
            class_2338 pos = currentPlayerPos();
            this.draftName = GpsI18n.string("gpsmarkers.marker.default");
            this.draftX = Integer.toString(pos.method_10263());
            this.draftY = Integer.toString(pos.method_10264());
            this.draftZ = Integer.toString(pos.method_10260());
            this.draftLifetime = Integer.toString(GpsConfigManager.getDefaultManualLifetimeSeconds());
            this.currentColor = 0xFF4DA3FF;
            this.draftColor = ColorCodec.format(this.currentColor);
            return;
        }
        this.draftName = marker.name;
        this.draftX = MarkerMenuScreen.formatCoordinate(marker.x);
        this.draftY = MarkerMenuScreen.formatCoordinate(marker.y);
        this.draftZ = MarkerMenuScreen.formatCoordinate(marker.z);
        this.draftLifetime = Long.toString(marker.lifetimeSeconds);
        this.currentColor = ColorCodec.normalize(marker.color);
        this.draftColor = ColorCodec.format(this.currentColor);
    }

    private static class_2338 currentPlayerPos() {
        class_310 client = class_310.method_1551();
        // field_1724 can be null, so in that case the constant position is returned.
        return client.field_1724 == null ? class_2338.field_10980 : client.field_1724.method_24515();
    }

    private double parseDouble(String value, String label) {
        try {
            // A comma is accepted as the decimal separator, so "12,5" becomes 12.5. Catching
            // Exception also covers a null draft string.
            return Double.parseDouble(value.trim().replace(',', '.'));
        } catch (Exception exception) {
            this.error = GpsI18n.string("gpsmarkers.error.invalid_value", GpsI18n.text(label));
            throw new IllegalArgumentException(this.error);
        }
    }

    private long parseLong(String value, String label) {
        try {
            // Negative lifetimes are clamped to zero, so "-5" gives 0. Decimals such as "1.5" fail
            // to parse and produce the error message.
            return Math.max(0L, Long.parseLong(value.trim()));
        } catch (Exception exception) {
            this.error = GpsI18n.string("gpsmarkers.error.invalid_value", GpsI18n.text(label));
            throw new IllegalArgumentException(this.error);
        }
    }
}
