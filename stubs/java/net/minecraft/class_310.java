// Stand-in for Minecraft 1.21.10 (see README: the real game cannot be had here). MinecraftClient: the one game client.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_310 {
    private static final class_310 INSTANCE = new class_310();

    public class_746 field_1724;
    public class_638 field_1687;
    public class_437 field_1755;
    public final class_327 field_1772 = new class_327();
    public final class_757 field_1773 = new class_757();
    public final class_338 chatHud = new class_338();
    public final class_761 worldRenderer = new class_761();
    public class_642 currentServer;
    public class_1132 integratedServer;
    private final class_1041 window = new class_1041();
    private final class_898 entityRenderDispatcher = new class_898();
    private final List<Runnable> tasks = new ArrayList<>();

    private class_310() {
        entityRenderDispatcher.field_4686 = field_1773.method_19418();
    }

    public static class_310 method_1551() {
        return INSTANCE;
    }

    /**
     * Only stores and initialises the screen, at 640 by 360 GUI units; the game also calls
     * removed() on the screen it replaces.
     */
    public void method_1507(class_437 screen) {
        field_1755 = screen;
        if (screen != null) {
            screen.init(this, window.method_4486(), window.method_4502());
        }
    }

    /** Queues a task for the start of the next tick. */
    public void method_18858(Runnable task) {
        tasks.add(task);
    }

    public void runTasks() {
        List<Runnable> queued = new ArrayList<>(tasks);
        tasks.clear();
        queued.forEach(Runnable::run);
    }

    public class_642 method_1558() {
        return currentServer;
    }

    public boolean method_1542() {
        return integratedServer != null;
    }

    public class_1132 method_1576() {
        return integratedServer;
    }

    public class_1041 method_22683() {
        return window;
    }

    public class_898 method_1561() {
        return entityRenderDispatcher;
    }
}
