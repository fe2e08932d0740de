/*
 * Runs the mod in a new child JVM for each play call. It writes the two config files into a fresh
 * temporary working directory, starts host.Launcher on the test classpath and feeds the script to
 * its standard input. It returns the launcher's standard output, after checking that the launcher
 * exited with code 0 within 60 seconds. The tests search that text with has and lacks, and read
 * saved screenshots with rgb.
 */
package com.dortelin.bleedout;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Starts the host launcher with the mod, as the game would, feeds it commands and returns what it printed. */
final class Game {
    private Game() {
    }

    static String play(String script) throws Exception {
        // Both config files are left empty, ticks run unpaced and no extra mod is loaded.
        return play("", "", false, null, script);
    }

    static String play(String commonConfig, String clientConfig, boolean paced, String mods, String script) throws Exception {
        Path dir = Files.createTempDirectory("bleedout");
        Files.createDirectories(dir.resolve("config"));
        Files.writeString(dir.resolve("config/bleedout-common.toml"), commonConfig);
        Files.writeString(dir.resolve("config/bleedout-client.toml"), clientConfig);
        List<String> command = new ArrayList<>(List.of(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-Djava.awt.headless=true", "-cp", System.getProperty("java.class.path"), "host.Launcher"));
        if (!paced) command.add("--unpaced");
        if (mods != null) command.addAll(List.of("--mods", mods));
        // Standard error is thrown away, so the returned text holds only what the launcher prints
        // to standard output.
        Process process = new ProcessBuilder(command).directory(dir.toFile()).redirectError(ProcessBuilder.Redirect.DISCARD).start();
        // Closing stdin after the script ends the launcher's input, and reading stdout to the end
        // before waitFor keeps the child from blocking on a full pipe.
        try (OutputStream in = process.getOutputStream()) {
            in.write(script.getBytes(StandardCharsets.UTF_8));
        }
        String out = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(process.waitFor(60, TimeUnit.SECONDS));
        // The printed output is the failure message, so a crash shows everything printed up to it.
        assertEquals(0, process.exitValue(), out);
        return out;
    }

    static void has(String out, String... expected) {
        for (String line : expected) assertTrue(out.contains(line), "expected «" + line + "» in:\n" + out);
    }

    static void lacks(String out, String... unexpected) {
        for (String line : unexpected) assertFalse(out.contains(line), "did not expect «" + line + "» in:\n" + out);
    }

    static int rgb(File png, int x, int y) throws IOException {
        // Masking drops alpha and leaves 0xRRGGBB; callers shift by 16 for red, or by 8 and mask
        // for green.
        return javax.imageio.ImageIO.read(png).getRGB(x, y) & 0xFFFFFF;
    }
}
