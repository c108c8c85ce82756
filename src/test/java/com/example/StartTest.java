/*
 * Runs the client as a separate JVM in a temporary game directory, with the same javaagent and
 * classpath as the test JVM. Command lines are written to its stdin, which is then closed. Its
 * combined output is collected and checked for prefixed lines in order. The first test starts
 * twice in the same directory, editing the saved JSON in between, so the second run reads what the
 * first wrote. The second test starts with a broken config file and checks that the file is left
 * untouched.
 */
package com.example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.lang.management.ManagementFactory;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The start itself, as start.sh runs it: a new JVM with the mixin agent, fed lines on stdin. */
class StartTest {

    @TempDir
    Path gameDir;
    /** A JVM where AWT is headless: no Grind & Steep window can open there. */
    boolean headless;

    @Test
    void firstStartWritesDefaultsAndALaterStartReadsWhatWasSaved() throws Exception {
        List<String> out = start("/hags nogod add cheater", "/hags nogod list", "/hags nogod add   ",
                "chat Party > [MVP+] Bob: you cheater", "tick 120", "/hags waypoints 1 2 3",
                "game You were killed by Arachne",
                "game Please be mindful of Discord links in chat as they may pose a security risk",
                "/hags", "tick");
        assertInOrder(out, "[chat] Added to No God blacklist: cheater", "[chat] - cheater",
                "[chat] Word can't be empty.", "[server] /pc No God!", "[server] /p kick Bob",
                "[server] /p invite Bob", "[chat] Waypoint added at 1 2 3.", "[server] /warp arachne",
                "[screen] HAGS Config");
        // That game message never reaches the output.
        assertFalse(String.join("\n", out).contains("Discord links"));
        String json = Files.readString(gameDir.resolve("config/hags.json"));
        assertTrue(json.contains("\"cheater\"") && json.contains("\"Haadlit\""), json);

        // Between the two starts, the saved JSON gets a "ws" shortcut, and skipFrontPerspective's
        // first "enabled": false is turned to true.
        Files.writeString(gameDir.resolve("config/hags.json"), json
                .replace("\"shortcuts\": {}", "\"shortcuts\": {\"ws\": \"warp skyblock\"}")
                .replaceFirst("(\"skipFrontPerspective\": \\{\\s*\"enabled\": )false", "$1true"));
        out = start("/ws", "/hags waypoints list", "/hags nogod status", "f5", "f5");
        // The shortcut expands /ws into the warp command. With skipping on, two f5 presses give
        // the back view and then first person, never the front view.
        assertInOrder(out, "[server] /warp skyblock", "[chat]   1 2 3", "[chat] Blacklist size: 1",
                "[camera] THIRD_PERSON_BACK", "[camera] FIRST_PERSON");
    }

    @Test
    void unreadableConfigGivesDefaultsAndStaysAsItWasAndHeadlessHasNoGrindAndSteep() throws Exception {
        Files.createDirectories(gameDir.resolve("config"));
        Files.writeString(gameDir.resolve("config/hags.json"), "{ not json");
        headless = true;
        List<String> out = start("/hags proverbs list", "/hags coffee");
        assertInOrder(out, "[chat] - Haadlit -> Headlight*", "[chat] Grind & Steep is not available on this system.");
        assertEquals("{ not json", Files.readString(gameDir.resolve("config/hags.json")));
    }

    private List<String> start(String... lines) throws IOException, InterruptedException {
        // Reuses this JVM's -javaagent argument; orElseThrow fails the test when the tests run
        // without one.
        String agent = ManagementFactory.getRuntimeMXBean().getInputArguments().stream()
                .filter(a -> a.startsWith("-javaagent:")).findFirst().orElseThrow();
        Process p = new ProcessBuilder("java", agent, "-Djava.awt.headless=" + headless,
                "-cp", System.getProperty("java.class.path"), "net.minecraft.client.main.Main", "--username", "Player")
                .directory(gameDir.toFile()).redirectErrorStream(true).start();
        // All input is written at once, and closing stdin marks its end for the child.
        p.getOutputStream().write((String.join("\n", lines) + "\n").getBytes(StandardCharsets.UTF_8));
        p.getOutputStream().close();
        // All output, with stderr merged in, is read before waiting, so the child cannot block on
        // a full pipe.
        List<String> out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8).lines().toList();
        assertTrue(p.waitFor(60, TimeUnit.SECONDS));
        // The child must finish within 60 seconds and exit with 0; its output becomes the failure
        // message.
        assertEquals(0, p.exitValue(), String.join("\n", out));
        return out;
    }

    private static void assertInOrder(List<String> out, String... expected) {
        // Each expected line must match a whole output line that comes after the previous match;
        // unmatched lines in between are ignored.
        List<String> rest = new ArrayList<>(out);
        for (String e : expected) {
            int i = rest.indexOf(e);
            assertTrue(i >= 0, "missing \"" + e + "\" in:\n" + String.join("\n", out));
            rest = rest.subList(i + 1, rest.size());
        }
    }
}
