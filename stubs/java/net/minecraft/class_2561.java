// Stand-in for Minecraft 1.21.10 (see README: the real game cannot be had here). Text: content, style and siblings.
package net.minecraft;

import java.util.List;

public interface class_2561 {
    class_7417 method_10851();

    class_2583 method_10866();

    List<class_2561> method_10855();

    default String getString() {
        StringBuilder builder = new StringBuilder(method_10851().asString());
        for (class_2561 sibling : method_10855()) {
            builder.append(sibling.getString());
        }
        return builder.toString();
    }

    default class_5250 method_27662() {
        return new class_5250(method_10851());
    }

    static class_5250 method_43473() {
        return method_43470("");
    }

    static class_5250 method_43470(String text) {
        return new class_5250(new class_8828(text));
    }

    static class_5250 method_43469(String key, Object... args) {
        return new class_5250(new class_2588(key, args));
    }
}
