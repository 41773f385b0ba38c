/*
 * Helpers that build translatable text from a key and its format arguments; string resolves that
 * text to a plain String through getString.
 */
package dev.callafen.gpsmarkers.util;

import net.minecraft.class_2561;

public final class GpsI18n {
    private GpsI18n() {
    }

    public static String string(String key, Object... args) {
        return text(key, args).getString();
    }

    public static class_2561 text(String key, Object... args) {
        return class_2561.method_43469(key, args);
    }
}
