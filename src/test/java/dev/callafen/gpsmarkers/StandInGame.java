/*
 * Test helper that runs the game in a separate JVM and reads the mod's config file back from disk.
 * play writes the script lines and a final quit to the process's stdin, then closes it. It
 * collects all output with stderr merged in, and fails if the process has not ended within 60
 * seconds or exits non-zero.
 */
package dev.callafen.gpsmarkers;

import com.google.gson.Gson;

import dev.callafen.gpsmarkers.config.GpsConfig;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

/** Starts the stand-in game as the README does, in its own game directory, and returns what it printed. */
final class StandInGame {
    private StandInGame() {
    }

    static String play(Path gameDir, String... lines) throws IOException, InterruptedException {
        // Reuses the test JVM's java binary and class path, so the child process loads the same
        // classes.
        Process game = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", System.getProperty("java.class.path"), "standin.launch.Launch", "--gameDir", gameDir.toString())
                .redirectErrorStream(true)
                .start();
        try (OutputStream input = game.getOutputStream()) {
            // The appended quit line ends every script, so tests never write it themselves.
            input.write((String.join("\n", lines) + "\nquit\n").getBytes(StandardCharsets.UTF_8));
        }
        String output;
        try (InputStream out = game.getInputStream()) {
            // Output is read to end of stream before waitFor, so the child cannot stall on a full
            // output pipe.
            output = new String(out.readAllBytes(), StandardCharsets.UTF_8);
        }
        if (!game.waitFor(60, TimeUnit.SECONDS) || game.exitValue() != 0) {
            throw new AssertionError("the game did not end well:\n" + output);
        }
        return output;
    }

    static GpsConfig config(Path gameDir) throws IOException {
        // Parses the file with a plain Gson rather than GpsConfigManager, so tests see exactly
        // what was saved.
        return new Gson().fromJson(Files.readString(gameDir.resolve("config/gpsmarkers.json")), GpsConfig.class);
    }
}
