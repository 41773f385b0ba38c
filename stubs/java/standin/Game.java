// Stand-in for Minecraft 1.21.10 (see README): the game's part of the stand-in game. It starts the mods' client
// entrypoints, then plays input lines, each followed by one client tick and one frame.
package standin;

import com.mojang.blaze3d.buffers.GpuBufferSlice;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.imageio.ImageIO;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElement;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1041;
import net.minecraft.class_1132;
import net.minecraft.class_11909;
import net.minecraft.class_2558;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_339;
import net.minecraft.class_342;
import net.minecraft.class_408;
import net.minecraft.class_4184;
import net.minecraft.class_437;
import net.minecraft.class_638;
import net.minecraft.class_642;
import net.minecraft.class_7157;
import net.minecraft.class_746;
import net.minecraft.class_9779;
import net.minecraft.class_9922;

import org.joml.Matrix4f;
import org.joml.Vector4f;

import standin.launch.ModMetadata;

public final class Game {
    /**
     * Always the standing eye height; the game's camera follows the player's current eye height,
     * which is lower while sneaking.
     */
    private static final double EYE_HEIGHT = 1.62D;

    private final class_310 client = class_310.method_1551();
    private final CommandDispatcher<FabricClientCommandSource> commands = new CommandDispatcher<>();
    private final FabricClientCommandSource commandSource = new FabricClientCommandSource() { };
    private final class_9779 tickCounter = new class_9779();
    private final BufferedImage frame = new BufferedImage(class_1041.WIDTH, class_1041.HEIGHT, BufferedImage.TYPE_INT_RGB);
    private final List<String> drawnTexts = new ArrayList<>();
    private int mouseX;
    private int mouseY;

    public static void main(String[] args) throws Exception {
        Game game = new Game();
        game.start();
        try (BufferedReader input = args.length > 0
                ? Files.newBufferedReader(Path.of(args[0]), StandardCharsets.UTF_8)
                : new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
            for (String line = input.readLine(); line != null && !line.strip().equals("quit"); line = input.readLine()) {
                if (line.isBlank() || line.strip().startsWith("#")) {
                    continue;
                }
                try {
                    game.play(line.strip());
                } catch (RuntimeException | CommandSyntaxException exception) {
                    System.out.println("error: " + line.strip() + ": " + exception);
                }
                game.tick();
                game.render();
            }
        }
        System.out.flush();
        System.exit(0);
    }

    private void start() throws Exception {
        ClassLoader loader = Game.class.getClassLoader();
        for (String entrypoint : ModMetadata.read(loader, "entrypoints.client")) {
            ((ClientModInitializer) Class.forName(entrypoint, true, loader).getDeclaredConstructor().newInstance()).onInitializeClient();
        }
        // Fired once at start here, while Fabric fires this callback each time a world is joined.
        ClientCommandRegistrationCallback.EVENT.invoker().register(commands, new class_7157());
        System.out.println("started, game directory " + FabricLoader.getInstance().getGameDir());
        render();
    }

    private void play(String line) throws Exception {
        String[] words = line.split("\\s+");
        String rest = words.length > 1 ? line.substring(line.indexOf(' ') + 1).strip() : "";
        switch (words[0]) {
            // Only the client's fields are set; no connection join event fires, as Fabric's would
            // on joining a world or server.
            case "join" -> {
                String[] join = line.split("\\s+", 4);
                client.currentServer = join[1].equals("server") ? new class_642(join.length > 3 ? join[3] : join[2], join[2]) : null;
                client.integratedServer = join[1].equals("world") ? new class_1132(line.split("\\s+", 3)[2]) : null;
                client.field_1724 = new class_746();
                client.field_1687 = new class_638(class_2960.parse("minecraft:overworld"));
            }
            // No disconnect event fires here, unlike Fabric.
            case "leave" -> {
                client.method_1507(null);
                client.field_1724 = null;
                client.field_1687 = null;
                client.currentServer = null;
                client.integratedServer = null;
            }
            case "pos" -> client.field_1724.pos = new class_243(Double.parseDouble(words[1]), Double.parseDouble(words[2]), Double.parseDouble(words[3]));
            case "look" -> {
                camera().yaw = Float.parseFloat(words[1]);
                camera().pitch = Float.parseFloat(words[2]);
            }
            case "dimension" -> client.field_1687 = new class_638(class_2960.parse(words[1]));
            case "health" -> client.field_1724.health = Float.parseFloat(words[1]);
            case "chat" -> client.chatHud.method_1812(class_2561.method_43470(rest));
            case "say" -> say(rest);
            case "clickchat" -> clickChat(Integer.parseInt(words[1]));
            case "key" -> key(words[1]);
            case "click" -> {
                mouseX = Integer.parseInt(words[1]);
                mouseY = Integer.parseInt(words[2]);
                screen().method_25402(new class_11909(mouseX, mouseY, 0), false);
            }
            case "scroll" -> screen().method_25401(Double.parseDouble(words[1]), Double.parseDouble(words[2]), 0, Double.parseDouble(words[3]));
            case "type" -> screen().type(rest);
            case "tick" -> {
                for (int i = 1; i < (words.length > 1 ? Integer.parseInt(words[1]) : 1); i++) {
                    tick();
                }
            }
            case "wait" -> Thread.sleep(Math.round(Double.parseDouble(words[1]) * 1000));
            case "show" -> show();
            case "shot" -> {
                Path file = FabricLoader.getInstance().getGameDir().resolve(rest);
                ImageIO.write(frame, "png", file.toFile());
                System.out.println("saved " + file);
            }
            default -> System.out.println("unknown line: " + line);
        }
    }

    private class_4184 camera() {
        return client.field_1773.method_19418();
    }

    private class_437 screen() {
        if (client.field_1755 == null) {
            throw new IllegalStateException("no screen is open");
        }
        return client.field_1755;
    }

    /** The line is typed in the chat screen, which closes once it is sent. */
    private void say(String text) {
        client.method_1507(new class_408());
        try {
            send(text);
        } finally {
            client.method_1507(null);
        }
    }

    private void send(String text) {
        if (text.startsWith("/")) {
            try {
                commands.execute(text.substring(1), commandSource);
                return;
            } catch (CommandSyntaxException exception) {
                System.out.println("not a client command: " + exception.getMessage());
            }
        }
        System.out.println("sent: " + text);
    }

    private void clickChat(int number) {
        List<class_2561> clickable = new ArrayList<>();
        for (int i = client.chatHud.messages.size() - 1; i >= 0; i--) {
            collectClickable(client.chatHud.messages.get(i), clickable);
        }
        class_2561 part = clickable.get(number - 1);
        System.out.println("clicked \"" + part.getString() + "\"");
        if (part.method_10866().clickEvent() instanceof class_2558.class_10609 runCommand) {
            say(runCommand.command());
        }
    }

    private static void collectClickable(class_2561 text, List<class_2561> clickable) {
        if (text.method_10866().clickEvent() != null) {
            clickable.add(text);
        }
        for (class_2561 sibling : text.method_10855()) {
            collectClickable(sibling, clickable);
        }
    }

    private void key(String name) {
        int code = switch (name.toUpperCase(Locale.ROOT)) {
            case "ESCAPE" -> class_437.KEY_ESCAPE;
            case "BACKSPACE" -> class_437.KEY_BACKSPACE;
            case "ENTER" -> 257;
            case "TAB" -> 258;
            default -> Character.toUpperCase(name.charAt(0));
        };
        if (client.field_1755 != null) {
            client.field_1755.keyPressed(code);
        } else {
            class_304.press(code);
        }
    }

    /**
     * Runs only queued tasks and the end-of-tick event; the start-of-tick event that Fabric also
     * fires each tick never fires here.
     */
    private void tick() {
        client.runTasks();
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(client);
    }

    private void render() {
        Graphics2D graphics = frame.createGraphics();
        graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        // A flat sky-blue fill is drawn in place of the world.
        graphics.setColor(client.field_1687 == null ? Color.BLACK : new Color(0x78A7FF));
        graphics.fillRect(0, 0, frame.getWidth(), frame.getHeight());
        drawnTexts.clear();
        class_332 context = new class_332(graphics, drawnTexts);
        if (client.field_1687 != null && client.field_1724 != null) {
            class_4184 camera = camera();
            class_243 feet = client.field_1724.method_73189();
            camera.pos = new class_243(feet.field_1352, feet.field_1351 + EYE_HEIGHT, feet.field_1350);
            Matrix4f position = new Matrix4f().rotateX((float) Math.toRadians(camera.pitch)).rotateY((float) Math.toRadians(camera.yaw + 180.0F));
            // The field of view is fixed at 70 degrees, where the game takes it from the options.
            Matrix4f projection = new Matrix4f().perspective((float) Math.toRadians(70.0D), (float) class_1041.WIDTH / class_1041.HEIGHT, 0.05F, 1024.0F);
            client.worldRenderer.method_22710(new class_9922(), tickCounter, false, camera, position, projection, projection, new GpuBufferSlice(), new Vector4f(), true);
            for (HudElement element : HudElementRegistry.ELEMENTS.values()) {
                element.render(context, tickCounter);
            }
        }
        if (client.field_1755 != null) {
            client.field_1755.method_25394(context, mouseX, mouseY, 0.0F);
        }
        graphics.dispose();
    }

    private void show() {
        class_437 screen = client.field_1755;
        System.out.println(screen == null ? "screen: none" : "screen: " + screen.getTitle().getString() + " (" + screen.getClass().getSimpleName() + ")");
        if (screen != null) {
            for (class_339 child : screen.children) {
                String label = child instanceof class_342 field ? "field \"" + field.method_1882() + "\"" : "button \"" + child.getMessage().getString() + "\"";
                System.out.println("  " + label + " at " + child.x + "," + child.y + " size " + child.width + "x" + child.height + (child.field_22763 ? "" : " inactive"));
            }
        }
        drawnTexts.forEach(System.out::println);
        System.out.println("end of show");
    }
}
