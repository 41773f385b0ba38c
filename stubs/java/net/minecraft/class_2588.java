// Stand-in for Minecraft 1.21.10 (see README: the real game cannot be had here). TranslatableTextContent: a key resolved through the language file, with %s and %1$s arguments.
package net.minecraft;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public record class_2588(String key, Object[] args) implements class_7417 {
    private static final Pattern ARGUMENT = Pattern.compile("%(?:(\\d+)\\$)?s|%%");

    @Override
    public String asString() {
        String translation = class_2477.translate(key);
        Matcher matcher = ARGUMENT.matcher(translation);
        StringBuilder result = new StringBuilder();
        int next = 0;
        while (matcher.find()) {
            String replacement = "%";
            if (!matcher.group().equals("%%")) {
                int index = matcher.group(1) == null ? next++ : Integer.parseInt(matcher.group(1)) - 1;
                // Missing arguments give empty text; the game shows the raw pattern.
                Object arg = index < args.length ? args[index] : "";
                replacement = arg instanceof class_2561 text ? text.getString() : String.valueOf(arg);
            }
            matcher.appendReplacement(result, Matcher.quoteReplacement(replacement));
        }
        return matcher.appendTail(result).toString();
    }
}
