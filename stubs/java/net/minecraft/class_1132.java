// Stand-in for Minecraft 1.21.10 (see README: the real game cannot be had here). IntegratedServer: the singleplayer world's server.
package net.minecraft;

public class class_1132 {
    private final class_5219 properties;

    public class_1132(String levelName) {
        this.properties = () -> levelName;
    }

    public class_5219 method_27728() {
        return properties;
    }
}
