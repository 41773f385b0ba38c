// Stand-in for Minecraft 1.21.10 (see README: the real game cannot be had here). Style: underline, click event and hover event of a text.
package net.minecraft;

public record class_2583(Boolean underlined, class_2558 clickEvent, class_2568 hoverEvent) {
    public static final class_2583 field_24360 = new class_2583(null, null, null);

    public class_2583 method_30938(Boolean underlined) {
        return new class_2583(underlined, clickEvent, hoverEvent);
    }

    public class_2583 method_10958(class_2558 clickEvent) {
        return new class_2583(underlined, clickEvent, hoverEvent);
    }

    public class_2583 method_10949(class_2568 hoverEvent) {
        return new class_2583(underlined, clickEvent, hoverEvent);
    }
}
