// Stand-in for Minecraft 1.21.10 (see README: the real game cannot be had here). ChatScreen: open while a chat line is typed and sent.
package net.minecraft;

public class class_408 extends class_437 {
    public class_408() {
        // Minecraft gives this screen a translatable title; the stub uses a literal.
        super(class_2561.method_43470("Chat"));
    }
}
