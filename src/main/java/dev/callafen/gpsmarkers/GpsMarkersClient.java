/*
 * Client entry point that loads the saved marker config, starts the chat event detector, the death
 * tracker and the key bindings, and adds the marker HUD drawer as the last HUD element. It also
 * registers a client command, gpsmarkers_gui x y z, which builds a fresh GpsMarker at the three
 * given integers and hands it to MarkerEditScreen. The config is loaded before any of the other
 * parts are started.
 */
package dev.callafen.gpsmarkers;

import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.context.CommandContext;

import dev.callafen.gpsmarkers.config.GpsConfigManager;
import dev.callafen.gpsmarkers.config.GpsMarker;
import dev.callafen.gpsmarkers.event.DeathMarkerTracker;
import dev.callafen.gpsmarkers.event.EventMarkerDetector;
import dev.callafen.gpsmarkers.input.MarkerKeybinds;
import dev.callafen.gpsmarkers.render.MarkerHudRenderer;
import dev.callafen.gpsmarkers.ui.MarkerEditScreen;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandManager;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.minecraft.class_2960;
import net.minecraft.class_310;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class GpsMarkersClient implements ClientModInitializer {
    public static final String MOD_ID = "gpsmarkers";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    @Override
    public void onInitializeClient() {
        GpsConfigManager.load();
        EventMarkerDetector.init();
        DeathMarkerTracker.init();
        MarkerKeybinds.init();
        // The tickCounter argument is ignored, because the renderer only takes the draw context.
        HudElementRegistry.addLast(class_2960.method_60655(MOD_ID, "markers"), (context, tickCounter) -> MarkerHudRenderer.render(context));
        // Only the full literal-x-y-z chain has an executes, so a command with fewer than three
        // integers is rejected and does not run.
        ClientCommandRegistrationCallback.EVENT.register((dispatcher, registryAccess) -> dispatcher.register(
                ClientCommandManager.literal("gpsmarkers_gui")
                        .then(ClientCommandManager.argument("x", IntegerArgumentType.integer())
                                .then(ClientCommandManager.argument("y", IntegerArgumentType.integer())
                                        .then(ClientCommandManager.argument("z", IntegerArgumentType.integer())
                                                .executes(GpsMarkersClient::openNewMarkerEditor))))));
    }

    /**
     * Only the position comes from the command; every other field keeps what new GpsMarker() sets.
     * Nothing is saved here, so the marker exists only inside the editor until that screen saves
     * it. The int arguments widen into the marker's coordinate fields, which the tests read back
     * as doubles. The method returns 1, which counts as one success.
     */
    private static int openNewMarkerEditor(CommandContext<FabricClientCommandSource> context) {
        GpsMarker marker = new GpsMarker();
        marker.x = IntegerArgumentType.getInteger(context, "x");
        marker.y = IntegerArgumentType.getInteger(context, "y");
        marker.z = IntegerArgumentType.getInteger(context, "z");
        class_310 client = class_310.method_1551();
        // opened on the next tick, once the chat screen that ran the command has closed
        client.method_18858(() -> client.method_1507(new MarkerEditScreen(client.field_1755, marker)));
        return 1;
    }
}
