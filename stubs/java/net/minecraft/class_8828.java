// Stand-in for Minecraft 1.21.10 (see README: the real game cannot be had here). PlainTextContent: a literal string.
package net.minecraft;

public record class_8828(String comp_737) implements class_7417 {
    @Override
    public String asString() {
        return comp_737;
    }
}
