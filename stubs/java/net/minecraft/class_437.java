// Stand-in for Minecraft 1.21.10 (see README: the real game cannot be had here). Screen: title, size and widgets; hands clicks and typed text to them.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public abstract class class_437 {
    public static final int KEY_ESCAPE = 256;
    public static final int KEY_BACKSPACE = 259;

    protected final class_2561 field_22785;
    public int field_22789;
    public int field_22790;
    protected class_327 field_22793;
    protected class_310 field_22787;
    public final List<class_339> children = new ArrayList<>();
    private class_339 focused;

    protected class_437(class_2561 title) {
        this.field_22785 = title;
    }

    public final void init(class_310 client, int width, int height) {
        this.field_22787 = client;
        this.field_22793 = client.field_1772;
        this.field_22789 = width;
        this.field_22790 = height;
        children.clear();
        focused = null;
        method_25426();
    }

    protected void method_25426() {
    }

    public class_2561 getTitle() {
        return field_22785;
    }

    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        for (class_339 child : children) {
            child.render(context, field_22793);
        }
    }

    public void method_25419() {
        field_22787.method_1507(null);
    }

    public void method_25420(class_332 context, int mouseX, int mouseY, float delta) {
        context.method_25294(0, 0, field_22789, field_22790, 0xC0101010);
    }

    public boolean method_25421() {
        return true;
    }

    public boolean method_25402(class_11909 click, boolean doubled) {
        for (class_339 child : children) {
            if (child.isMouseOver(click.comp_4798(), click.comp_4799())) {
                focused = child;
                child.onClick();
                return true;
            }
        }
        return false;
    }

    /**
     * Always false: no child gets the scroll, unlike the game's screen.
     */
    public boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        return false;
    }

    protected <T extends class_339> T method_37063(T child) {
        children.add(child);
        return child;
    }

    /**
     * Escape always closes, without the game's per-screen check; backspace drops the last
     * character of a focused field.
     */
    public void keyPressed(int key) {
        if (key == KEY_ESCAPE) {
            method_25419();
        } else if (key == KEY_BACKSPACE && focused instanceof class_342 field && !field.method_1882().isEmpty()) {
            field.method_1852(field.method_1882().substring(0, field.method_1882().length() - 1));
        }
    }

    /**
     * Replaces the focused field's whole text, where the game inserts typed characters at the
     * cursor.
     */
    public void type(String text) {
        if (focused instanceof class_342 field) {
            field.method_1852(text);
        }
    }
}
