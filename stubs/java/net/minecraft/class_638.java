// Stand-in for Minecraft 1.21.10 (see README: the real game cannot be had here). ClientWorld: the world the player is in.
package net.minecraft;

public class class_638 {
    public class_5321 key;

    public class_638(class_2960 dimension) {
        this.key = new class_5321(dimension);
    }

    public class_5321 method_27983() {
        return key;
    }
}
