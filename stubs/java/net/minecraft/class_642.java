// Stand-in for Minecraft 1.21.10 (see README: the real game cannot be had here). ServerInfo: a multiplayer server entry.
package net.minecraft;

public class class_642 {
    public String field_3752;
    public String field_3761;

    public class_642(String name, String address) {
        this.field_3752 = name;
        this.field_3761 = address;
    }
}
