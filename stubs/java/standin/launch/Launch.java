// Stand-in for Fabric Loader (see README): part of the stand-in game that loads the mod as Fabric does. The main class: boots Mixin with every mod's mixin configs, then plays the game in the game class loader.
// Usage: Launch [--gameDir DIR] [input file]; without an input file the lines come from standard input.
package standin.launch;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;

public final class Launch {
    private Launch() {
    }

    public static void main(String[] args) throws Throwable {
        List<String> gameArgs = new ArrayList<>();
        Path gameDir = Path.of("");
        for (int i = 0; i < args.length; i++) {
            if (args[i].equals("--gameDir")) {
                gameDir = Path.of(args[++i]);
            } else {
                gameArgs.add(args[i]);
            }
        }
        System.setProperty("standin.gameDir", Files.createDirectories(gameDir.toAbsolutePath()).toString());

        ClassLoader launchLoader = Launch.class.getClassLoader();
        MixinBootstrap.init();
        MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
        for (String config : ModMetadata.read(launchLoader, "mixins")) {
            Mixins.addConfiguration(config);
        }
        Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
        gotoPhase.setAccessible(true);
        gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
        gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);

        GameClassLoader gameLoader = new GameClassLoader(launchLoader, StandInMixinService.transformer);
        StandInMixinService.gameLoader = gameLoader;
        Thread.currentThread().setContextClassLoader(gameLoader);
        try {
            gameLoader.loadClass("standin.Game").getMethod("main", String[].class).invoke(null, (Object) gameArgs.toArray(String[]::new));
        } catch (java.lang.reflect.InvocationTargetException exception) {
            throw exception.getCause();
        }
    }
}
