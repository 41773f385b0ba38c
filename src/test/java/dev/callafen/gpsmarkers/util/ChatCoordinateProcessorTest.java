/*
 * Checks ChatCoordinateProcessor.process by flattening its result into one string per part with
 * visible content, holding the part's run command or a dash and its effective underline, then
 * comparing that list. Three numbers link to a command with them as written, a pair such as 5;-7
 * or 12 34 gets 100 as its middle value, and the text around the links keeps its not-underlined
 * style.
 */
package dev.callafen.gpsmarkers.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2558;
import net.minecraft.class_2561;
import net.minecraft.class_2583;
import org.junit.jupiter.api.Test;

class ChatCoordinateProcessorTest {
    private static final class_2583 NOT_UNDERLINED = class_2583.field_24360.method_30938(false);

    /** Each part of the text in order: its string, its command link (or "-") and its underline, an unset one taken from the parent. */
    private static List<String> parts(class_2561 text, Boolean parentUnderlined) {
        List<String> parts = new ArrayList<>();
        String content = text.method_10851().asString();
        class_2583 style = text.method_10866();
        // A null underline means unset, so the parent's value is passed down; at the root, null
        // prints as null.
        Boolean underlined = style.underlined() != null ? style.underlined() : parentUnderlined;
        if (!content.isEmpty()) {
            parts.add(content + " | " + (style.clickEvent() instanceof class_2558.class_10609 run ? run.command() : "-") + " | " + underlined);
        }
        text.method_10855().forEach(sibling -> parts.addAll(parts(sibling, underlined)));
        return parts;
    }

    @Test
    void coordinatesBecomeRunCommandLinksAndTheRestKeepsItsStyle() {
        class_2561 processed = ChatCoordinateProcessor.process(class_2561.method_43470("Base 100 64 -200, farm 5;-7 ok").method_10862(NOT_UNDERLINED));
        assertEquals(List.of("Base  | - | false", "100 64 -200 | /gpsmarkers_gui 100 64 -200 | true", ", farm  | - | false",
                "5;-7 | /gpsmarkers_gui 5 100 -7 | true", " ok | - | false"), parts(processed, null));
    }

    @Test
    void textWithoutCoordinatesIsKeptAndSiblingsAreProcessedKeepingTheParentStyle() {
        // Only the parent is given a style; the sibling's underline stays unset.
        class_2561 message = class_2561.method_43470("Player: ").method_10862(NOT_UNDERLINED)
                .method_10852(class_2561.method_43470("meet at 12 34"));
        assertEquals(List.of("Player:  | - | false", "meet at  | - | false", "12 34 | /gpsmarkers_gui 12 100 34 | true"),
                parts(ChatCoordinateProcessor.process(message), null));
    }
}
