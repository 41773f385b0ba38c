/*
 * Rebuilds a chat text tree so that coordinate-like number groups in plain literal content become
 * underlined links. Each link runs /gpsmarkers_gui x y z when clicked and shows a hover hint. All
 * other text keeps its original style, and every sibling is processed recursively.
 */
package dev.callafen.gpsmarkers.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.class_2558;
import net.minecraft.class_2561;
import net.minecraft.class_2568;
import net.minecraft.class_2583;
import net.minecraft.class_5250;
import net.minecraft.class_8828;

public class ChatCoordinateProcessor {
    /**
     * Matches two or three signed integers separated by commas, spaces or semicolons, with the
     * optional middle one limited to 4 digits. The lookarounds reject numbers touching letters,
     * digits, underscores or hyphens. "at 120 64 -300" gives 120, 64, -300, while "120, -45" gives
     * x 120 and z -45.
     */
    private static final Pattern COORD_PATTERN =
            Pattern.compile("(?<![\\w-])(-?\\d{1,8})[,\\s;]+(?:(-?\\d{1,4})[,\\s;]+)?(-?\\d{1,8})(?![\\w-])");

    public static class_2561 process(class_2561 text) {
        if (text == null)
            return null;

        class_5250 newText = class_2561.method_43473().method_10862(text.method_10866());
        boolean processedLiteral = false;

        // Only literal content is scanned; any other content falls through to the unchanged append
        // below.
        if (text.method_10851() instanceof class_8828 plainText) {
            String str = plainText.comp_737();
            Matcher matcher = COORD_PATTERN.matcher(str);
            int lastEnd = 0;

            while (matcher.find()) {
                processedLiteral = true;
                // Append text before match
                if (matcher.start() > lastEnd) {
                    newText.method_10852(class_2561.method_43470(str.substring(lastEnd, matcher.start()))
                            .method_10862(text.method_10866()));
                }

                String match = matcher.group();
                // Default Y to 100 if missing
                String x = matcher.group(1);
                String y = matcher.group(2) != null ? matcher.group(2) : "100";
                String z = matcher.group(3);
                String cmd = "/gpsmarkers_gui " + x + " " + y + " " + z;

                class_2583 linkStyle = text.method_10866().method_30938(true) // Force underline
                        .method_10958(new class_2558.class_10609(cmd))
                        .method_10949(new class_2568.class_10613(GpsI18n.text("gpsmarkers.chat.create_marker")));

                newText.method_10852(class_2561.method_43470(match).method_10862(linkStyle));
                lastEnd = matcher.end();
            }

            // Append remaining text
            if (lastEnd < str.length() && processedLiteral) {
                newText.method_10852(class_2561.method_43470(str.substring(lastEnd))
                        .method_10862(text.method_10866()));
            }
        }

        if (!processedLiteral) {
            newText.method_10852(text.method_27662().method_10862(text.method_10866()));
        }

        // Recurse for siblings
        for (class_2561 sibling : text.method_10855()) {
            // Siblings are rebuilt the same way, so coordinates in nested parts of the message are
            // linked too.
            newText.method_10852(process(sibling));
        }

        return newText;
    }
}
