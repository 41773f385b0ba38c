/*
 * Screen that offers a fixed palette of marker colours as buttons, passes the chosen colour to the
 * callback, then returns to the parent screen. The palette holds the default colour of a new
 * GpsMarker, each AutoEventType colour and the death marker colour. Duplicates are dropped and
 * first-seen order is kept. Buttons are laid out in rows of four, centred across the width, and
 * their positions are kept as Swatch records. The draw pass uses those records to paint a small
 * colour square on each button, outlined white for the colour the screen was opened with. Cancel
 * goes back to the parent without calling the callback.
 */
package dev.callafen.gpsmarkers.ui;

import dev.callafen.gpsmarkers.config.ColorCodec;
import dev.callafen.gpsmarkers.config.GpsMarker;
import dev.callafen.gpsmarkers.event.AutoEventType;
import dev.callafen.gpsmarkers.event.DeathMarkerPolicy;
import dev.callafen.gpsmarkers.util.GpsI18n;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.function.IntConsumer;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_437;

public final class ColorPickerScreen extends class_437 {
    private static final int SWATCH_WIDTH = 84;
    private static final int SWATCH_HEIGHT = 20;
    private static final int COLUMNS = 4;
    private static final int GAP = 6;

    private final class_437 parent;
    private final int currentColor;
    private final IntConsumer callback;
    private final List<Swatch> swatches = new ArrayList<>();

    public ColorPickerScreen(class_437 parent, int color, IntConsumer callback) {
        super(GpsI18n.text("gpsmarkers.color.title"));
        this.parent = parent;
        // Normalised so that the equality check against the normalised palette colours ignores
        // whatever alpha the caller passed.
        this.currentColor = ColorCodec.normalize(color);
        this.callback = callback;
    }

    @Override
    protected void method_25426() {
        // A LinkedHashSet keeps insertion order and drops repeats, so event types that share a
        // colour give a single button.
        Set<Integer> colors = new LinkedHashSet<>();
        colors.add(ColorCodec.normalize(new GpsMarker().color));
        for (AutoEventType type : AutoEventType.values()) {
            colors.add(ColorCodec.normalize(type.color()));
        }
        colors.add(ColorCodec.normalize(DeathMarkerPolicy.COLOR));

        // Cleared so that a second layout pass does not leave swatches from an earlier one, which
        // would then be drawn twice.
        this.swatches.clear();
        // With 4 columns of 84 and 3 gaps of 6, a row is 354 wide; on a 640-wide screen, left is
        // (640 - 354) / 2 = 143.
        int rowWidth = COLUMNS * SWATCH_WIDTH + (COLUMNS - 1) * GAP;
        int left = (this.field_22789 - rowWidth) / 2;
        int index = 0;
        for (int color : colors) {
            // For index 5: column 5 % 4 = 1 gives x = left + 90, and row 5 / 4 = 1 gives y = 48 +
            // 26 = 74.
            int x = left + index % COLUMNS * (SWATCH_WIDTH + GAP);
            int y = 48 + index / COLUMNS * (SWATCH_HEIGHT + GAP);
            // The lambda captures this loop's colour. The callback runs before method_25419, so
            // the parent is shown only after the choice has been passed on.
            method_37063(class_4185.method_46430(class_2561.method_43470(ColorCodec.format(color)), button -> {
                this.callback.accept(color);
                method_25419();
            }).method_46434(x, y, SWATCH_WIDTH, SWATCH_HEIGHT).method_46431());
            this.swatches.add(new Swatch(x, y, color));
            index++;
        }

        method_37063(class_4185.method_46430(GpsI18n.text("gpsmarkers.button.cancel"), button -> method_25419())
                .method_46434(this.field_22789 / 2 - 50, this.field_22790 - 30, 100, 20).method_46431());
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        method_25420(context, mouseX, mouseY, delta);
        context.method_27534(this.field_22793, this.field_22785, this.field_22789 / 2, 18, 0xFFFFFFFF);
        // The squares are drawn after the super call so that they sit on top of the buttons.
        super.method_25394(context, mouseX, mouseY, delta);
        for (Swatch swatch : this.swatches) {
            // This is an exact int comparison; both sides carry alpha 0xFF, so a match means
            // identical RGB.
            int border = swatch.color() == this.currentColor ? 0xFFFFFFFF : 0xFF000000;
            // Draws a 14x14 outline, then a 12x12 fill inset by one pixel, near the left edge of
            // the button.
            context.method_25294(swatch.x() + 3, swatch.y() + 3, swatch.x() + 17, swatch.y() + 17, border);
            context.method_25294(swatch.x() + 4, swatch.y() + 4, swatch.x() + 16, swatch.y() + 16, swatch.color());
        }
    }

    @Override
    public void method_25419() {
        // Each way out (a swatch, Cancel) ends here and shows the parent given to the constructor.
        class_310.method_1551().method_1507(this.parent);
    }

    @Override
    public void method_25420(class_332 context, int mouseX, int mouseY, float delta) {
        // Fills the whole screen with black at alpha 0x80, i.e. half transparent.
        context.method_25294(0, 0, this.field_22789, this.field_22790, 0x80000000);
    }

    @Override
    public boolean method_25421() {
        return false;
    }

    private record Swatch(int x, int y, int color) {
    }
}
