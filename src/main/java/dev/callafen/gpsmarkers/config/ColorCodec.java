/*
 * Converts marker colours between ARGB ints and "#RRGGBB" text. Every colour this class returns is
 * forced fully opaque, so colours compare equal by RGB alone.
 */
package dev.callafen.gpsmarkers.config;

import java.util.Locale;
import java.util.Optional;
import java.util.regex.Pattern;

public final class ColorCodec {
    private static final Pattern HEX_COLOR = Pattern.compile("#?[0-9a-fA-F]{6}");

    private ColorCodec() {
    }

    public static int normalize(int color) {
        // Any input alpha is overwritten, e.g. 0x0000FF becomes 0xFF0000FF.
        return 0xFF000000 | color;
    }

    public static int withAlpha(int color, int alpha) {
        return alpha << 24 | color & 0x00FFFFFF;
    }

    public static String format(int color) {
        // Alpha is masked off, so 0xFFFF504D and 0x00FF504D both format as "#FF504D".
        return String.format(Locale.ROOT, "#%06X", color & 0x00FFFFFF);
    }

    public static Optional<Integer> parse(String value) {
        String hex = value == null ? "" : value.trim();
        // After trimming, the text must be exactly six hex digits with an optional leading "#".
        // Null is treated like empty text, so both give Optional.empty().
        if (!HEX_COLOR.matcher(hex).matches()) {
            return Optional.empty();
        }
        // Taking the last six characters drops the optional "#". Six hex digits always fit in an
        // int, so parseInt cannot overflow here.
        return Optional.of(normalize(Integer.parseInt(hex.substring(hex.length() - 6), 16)));
    }
}
