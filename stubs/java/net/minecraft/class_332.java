// Stand-in for Minecraft 1.21.10 (see README: the real game cannot be had here). DrawContext: draws in GUI units into the frame image (java.awt) and logs each text it draws.
package net.minecraft;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.util.List;

import org.joml.Matrix3x2fStack;
import org.joml.Vector2f;

public class class_332 {
    private final Graphics2D graphics;
    private final List<String> drawnTexts;
    private final Matrix3x2fStack matrices = new Matrix3x2fStack(16);

    public class_332(Graphics2D graphics, List<String> drawnTexts) {
        this.graphics = graphics;
        this.drawnTexts = drawnTexts;
    }

    public Matrix3x2fStack method_51448() {
        return matrices;
    }

    public void method_25294(int x1, int y1, int x2, int y2, int color) {
        Vector2f from = matrices.transformPosition(Math.min(x1, x2), Math.min(y1, y2), new Vector2f());
        Vector2f to = matrices.transformPosition(Math.max(x1, x2), Math.max(y1, y2), new Vector2f());
        graphics.setColor(new Color(color, true));
        graphics.fill(new Rectangle2D.Float(from.x * class_1041.SCALE, from.y * class_1041.SCALE,
                (to.x - from.x) * class_1041.SCALE, (to.y - from.y) * class_1041.SCALE));
    }

    /**
     * Ignores the text renderer and draws no shadow, where the game's drawTextWithShadow draws a
     * shadow in the renderer's font; each call here also logs the text and its position in GUI
     * units.
     */
    public void method_25303(class_327 textRenderer, String text, int x, int y, int color) {
        Vector2f at = matrices.transformPosition(x, y, new Vector2f());
        float scale = matrices.m00() * class_1041.SCALE;
        graphics.setColor(new Color(color, true));
        graphics.setFont(new Font(Font.MONOSPACED, Font.PLAIN, Math.max(1, Math.round(10 * scale))));
        graphics.drawString(text, at.x * class_1041.SCALE, at.y * class_1041.SCALE + 8 * scale);
        drawnTexts.add("text \"" + text + "\" at " + Math.round(at.x) + "," + Math.round(at.y));
    }

    public void method_27535(class_327 textRenderer, class_2561 text, int x, int y, int color) {
        method_25303(textRenderer, text.getString(), x, y, color);
    }

    public void method_27534(class_327 textRenderer, class_2561 text, int centerX, int y, int color) {
        String string = text.getString();
        method_25303(textRenderer, string, centerX - textRenderer.method_1727(string) / 2, y, color);
    }
}
