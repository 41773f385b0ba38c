// Stand-in for Minecraft 1.21.10 (see README: the real game cannot be had here). Click: a mouse click in GUI units.
package net.minecraft;

public record class_11909(double comp_4798, double comp_4799, int button) {
    public int method_74245() {
        return button;
    }
}
