// Stand-in for Minecraft 1.21.10 (see README: the real game cannot be had here). ClientPlayerEntity: position and health of the player.
package net.minecraft;

public class class_746 {
    public class_243 pos = new class_243(0, 64, 0);
    public float health = 20.0F;

    public boolean method_29504() {
        return health <= 0.0F;
    }

    public float method_6032() {
        return health;
    }

    public class_2338 method_24515() {
        return new class_2338((int) Math.floor(pos.field_1352), (int) Math.floor(pos.field_1351), (int) Math.floor(pos.field_1350));
    }

    public class_243 method_73189() {
        return pos;
    }
}
