/*
 * Drives each /hags subcommand and /refill through the client command dispatcher the way a player
 * types them, then checks three things: the live CONFIG object, a fresh HagsConfigManager.load()
 * from disk, and the lines the command printed to chat. The sixteen on/off features share one
 * parameterized test fed by a table of subcommand words and flag getters. The refill test records
 * which tick each /gfs request leaves on. The client and its config are shared by the whole run,
 * so tests put back what they change.
 */
package com.example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.config.HagsConfig;
import com.example.config.HagsConfig.RefillMode;
import com.example.config.HagsConfigManager;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.Arguments;
import org.junit.jupiter.params.provider.MethodSource;

/** JOBS 6-12: the /hags commands and /refill, through the client command dispatcher. */
class CommandsTest extends HagsTestBase {

    /**
     * Each row pairs the subcommand word with a getter for the flag it must flip, so adding a
     * toggle only needs a row here. The explicit Function cast gives the lambda a target type,
     * which Arguments.of alone cannot supply.
     */
    static Stream<Arguments> toggles() {
        return Stream.of(
                Arguments.of("invchat", (Function<HagsConfig, Boolean>) c -> c.inventoryChat.enabled),
                Arguments.of("nogod", (Function<HagsConfig, Boolean>) c -> c.noGod.enabled),
                Arguments.of("proverbs", (Function<HagsConfig, Boolean>) c -> c.proverbs.enabled),
                Arguments.of("arachne", (Function<HagsConfig, Boolean>) c -> c.arachneRespawn.enabled),
                Arguments.of("discordhider", (Function<HagsConfig, Boolean>) c -> c.discordSecurityHider.enabled),
                Arguments.of("kickannouncer", (Function<HagsConfig, Boolean>) c -> c.kickAnnouncer.enabled),
                Arguments.of("resetpuzzle", (Function<HagsConfig, Boolean>) c -> c.resetPuzzle.enabled),
                Arguments.of("rngannouncer", (Function<HagsConfig, Boolean>) c -> c.rngMeterAnnouncer.enabled),
                Arguments.of("quickmaths", (Function<HagsConfig, Boolean>) c -> c.quickMathsSolver.enabled),
                Arguments.of("psdemon", (Function<HagsConfig, Boolean>) c -> c.publicSpeakingDemon.enabled),
                Arguments.of("balrespawn", (Function<HagsConfig, Boolean>) c -> c.balRespawnSound.enabled),
                Arguments.of("bacte", (Function<HagsConfig, Boolean>) c -> c.bactePhaseAnnouncer.enabled),
                Arguments.of("stuck", (Function<HagsConfig, Boolean>) c -> c.witherStuck.enabled),
                Arguments.of("pad", (Function<HagsConfig, Boolean>) c -> c.padTimer.enabled),
                Arguments.of("damage", (Function<HagsConfig, Boolean>) c -> c.damageTruncate.enabled),
                Arguments.of("hitbox", (Function<HagsConfig, Boolean>) c -> c.bossHitbox.enabled));
    }

    @ParameterizedTest
    @MethodSource("toggles")
    void onOffStatusSetSaveAndReportTheFlag(String feature, Function<HagsConfig, Boolean> flag) {
        // The starting value is kept so the last command can restore it for later tests in the
        // same client.
        boolean was = flag.apply(HarriAddonsGamingSuiteClient.CONFIG);
        // OFF then ON guarantees at least one real change whatever the starting value. The
        // upper-case word is also the suffix expected in the chat replies.
        for (String state : new String[] {"OFF", "ON"}) {
            // Clearing first makes index 0 the reply to the set command and index 1 the reply to
            // status.
            mc.gui.chat.clear();
            command("hags " + feature + " " + state.toLowerCase());
            command("hags " + feature + " status");
            boolean on = state.equals("ON");
            assertEquals(on, flag.apply(HarriAddonsGamingSuiteClient.CONFIG));
            // Loading from disk as well as reading CONFIG proves the command saved to hags.json
            // and did not only change memory.
            assertEquals(on, flag.apply(HagsConfigManager.load()), "saved");
            assertTrue(shown().get(0).endsWith(": " + state), shown().toString());
            assertTrue(shown().get(1).endsWith(" is " + state + "."), shown().toString());
        }
        // Sent through the command rather than set directly, so the saved file is restored too.
        command("hags " + feature + (was ? " on" : " off"));
    }

    @Test
    void padShowsAsTitleOrSubtitle() {
        // title sets showAsTitle and subtitle clears it, and both changes are saved at once.
        command("hags pad title");
        assertTrue(HagsConfigManager.load().padTimer.showAsTitle);
        command("hags pad subtitle");
        command("hags pad status");
        assertFalse(HagsConfigManager.load().padTimer.showAsTitle);
        // The status reply is the last chat line, after whatever the two earlier commands printed.
        assertEquals("Pad Timer mode: SUBTITLE", shown().get(shown().size() - 1));
    }

    @Test
    void refillTopsUpFromTheInventoryPerModeOnTheirTicks() {
        HagsConfig cfg = HarriAddonsGamingSuiteClient.CONFIG;
        // The pearls are split over slots 0 and 5 so the expected 11 proves both stacks are
        // counted together: 16 − 3 − 2 = 11, matching the 16 pearls requested with an empty
        // inventory in GameMessagesTest. The TNT and hooks are found by their hover names, and the
        // counts expected below are 64 − 10 = 54 and 64 − 60 = 4.
        mc.player.getInventory().setItem(0, stack("ender_pearl", 3, "Ender Pearl"));
        mc.player.getInventory().setItem(5, stack("ender_pearl", 2, "Ender Pearl"));
        mc.player.getInventory().setItem(1, stack("tnt", 10, "Superboom TNT"));
        mc.player.getInventory().setItem(2, stack("tripwire_hook", 60, "Trap"));
        // The mode goes back to DISABLED in the finally block so ticks in later tests send no /gfs
        // requests.
        try {
            cfg.refill.mode = RefillMode.DISABLED;
            // DISABLED sends nothing at all, not even on tick 0.
            assertEquals(List.of(), refillTimeline("refill"));
            cfg.refill.mode = RefillMode.ENDERPEARLS;
            // A single mode sends during the command itself, which refillTimeline reports as tick
            // 0.
            assertEquals(List.of("0 /gfs ender_pearl 11"), refillTimeline("refill"));
            cfg.refill.mode = RefillMode.SUPERBOOM;
            // Both the bare /refill and /hags refill run the same refill.
            assertEquals(List.of("0 /gfs superboom_tnt 54"), refillTimeline("hags refill"));
            cfg.refill.mode = RefillMode.TRAPS;
            assertEquals(List.of("0 /gfs trap 4"), refillTimeline("refill"));
            cfg.refill.mode = RefillMode.ENDERPEARLS_SUPERBOOM;
            // Combined modes space their requests 40 ticks apart, always in the order pearls, TNT,
            // traps.
            assertEquals(List.of("0 /gfs ender_pearl 11", "40 /gfs superboom_tnt 54"), refillTimeline("refill"));
            cfg.refill.mode = RefillMode.ENDERPEARLS_TRAPS;
            assertEquals(List.of("0 /gfs ender_pearl 11", "40 /gfs trap 4"), refillTimeline("refill"));
            cfg.refill.mode = RefillMode.SUPERBOOM_TRAPS;
            assertEquals(List.of("0 /gfs superboom_tnt 54", "40 /gfs trap 4"), refillTimeline("refill"));
            cfg.refill.mode = RefillMode.ALL;
            // ALL needs a request at tick 80, which is why refillTimeline watches through tick 81.
            assertEquals(List.of("0 /gfs ender_pearl 11", "40 /gfs superboom_tnt 54", "80 /gfs trap 4"),
                    refillTimeline("hags refill"));
        } finally {
            cfg.refill.mode = RefillMode.DISABLED;
        }
    }

    @Test
    void noGodAddRemoveListAndEmptyWord() {
        // The live list is checked directly, because a refused add must not touch it.
        List<String> blacklist = HarriAddonsGamingSuiteClient.CONFIG.noGod.blacklist;
        int size = blacklist.size();
        // A word of only spaces trims to nothing and is refused with a message.
        command("hags nogod add   ");
        assertEquals(List.of("Word can't be empty."), shown());
        assertEquals(size, blacklist.size());

        // Outer spaces are trimmed and inner ones kept, and case is kept as typed. The second add
        // with the same words is reported as a duplicate.
        command("hags nogod add  two Words ");
        command("hags nogod add two Words");
        command("hags nogod list");
        assertTrue(HagsConfigManager.load().noGod.blacklist.contains("two Words"));
        command("hags nogod remove two Words");
        // Removing a word that is already gone reports it instead of failing.
        command("hags nogod remove two Words");
        assertFalse(HagsConfigManager.load().noGod.blacklist.contains("two Words"));
        List<String> out = shown();
        // Index 0 is the empty-word error, because chat is not cleared in between. The header is
        // followed by one line per stored word, and other words may be stored, so the entry is
        // only checked with contains.
        assertEquals(List.of("Added to No God blacklist: two Words", "Already blacklisted: two Words", "No God blacklist:"),
                out.subList(1, 4));
        assertTrue(out.contains("- two Words"));
        assertEquals(List.of("Removed from No God blacklist: two Words", "Not in blacklist: two Words"),
                out.subList(out.size() - 2, out.size()));
    }

    @Test
    void proverbsAddRemoveList() {
        // The first word is the trigger and the rest of the line is the response.
        command("hags proverbs add ptrig hello there");
        // A second add under an existing trigger is refused and keeps the first response, as the
        // assertion after list shows.
        command("hags proverbs add ptrig other");
        command("hags proverbs list");
        assertEquals("hello there", HagsConfigManager.load().proverbs.proverbs.get("ptrig"));
        command("hags proverbs remove ptrig");
        command("hags proverbs remove ptrig");
        assertFalse(HagsConfigManager.load().proverbs.proverbs.containsKey("ptrig"));
        List<String> out = shown();
        // Chat starts empty here because the base class clears it before each test.
        assertEquals(List.of("Added proverb: ptrig -> hello there", "Trigger already exists: ptrig", "Proverbs:"),
                out.subList(0, 3));
        assertTrue(out.contains("- ptrig -> hello there"));
        assertEquals(List.of("Removed proverb: ptrig", "No such proverb: ptrig"), out.subList(out.size() - 2, out.size()));
    }

    @Test
    void hitboxColoursSetSaveAndRefuseOutOfRange() {
        // box is taken before the reset, so the later in-memory assertion relies on reset and
        // alpha changing this section's fields in place rather than replacing it.
        HagsConfig.BossHitboxConfig box = HarriAddonsGamingSuiteClient.CONFIG.bossHitbox;
        command("hags hitbox reset");
        // Three numbers leave dragon alpha at 255, while four numbers for wither set its alpha as
        // well.
        command("hags hitbox dragon 10 20 30");
        command("hags hitbox wither 1 2 3 4");
        assertEquals(List.of(10, 20, 30, 255, 1, 2, 3, 4), rgba(HagsConfigManager.load().bossHitbox));
        // alpha sets both bosses' alpha to the same value.
        command("hags hitbox alpha 100");
        assertEquals(List.of(10, 20, 30, 100, 1, 2, 3, 100), rgba(box));

        // Each input has one number outside 0..255. Every one must be refused with the
        // integer-bounds message and leave the saved colours as they were.
        for (String bad : new String[] {"dragon 256 0 0", "wither 0 -1 0", "dragon 0 0 0 300", "alpha 256"}) {
            mc.gui.chat.clear();
            command("hags hitbox " + bad);
            assertTrue(shown().get(0).startsWith("Integer must not be"), bad + ": " + shown());
            assertEquals(List.of(10, 20, 30, 100, 1, 2, 3, 100), rgba(HagsConfigManager.load().bossHitbox), bad);
        }
        command("hags hitbox reset");
        // Reset gives magenta at full alpha for the dragon and opaque white for the wither.
        assertEquals(List.of(255, 0, 255, 255, 255, 255, 255, 255), rgba(HagsConfigManager.load().bossHitbox));
    }

    @Test
    void waypointsAddListRemoveClearAndSaveTheirFile() throws Exception {
        // The module is enabled directly so the add commands run, and the later off/on commands
        // exercise saving.
        HarriAddonsGamingSuiteClient.CONFIG.dungeonWaypoints.enabled = true;
        // Clearing before the chat is emptied means the final expected list starts with the first
        // add.
        command("hags waypoints clear");
        mc.gui.chat.clear();
        command("hags waypoints 1 2 3");
        command("hags waypoints 1 2 3");
        // Fractions are cut toward zero, so −3.7 becomes −3 and 12.9 becomes 12. Both the chat
        // lines and the duplicate check use whole-block positions.
        command("hags waypoints -3.7 64 12.9");
        command("hags waypoints list");
        // The file already holds two entries after the adds, with no separate save step; the
        // repeated 1 2 3 was not stored twice.
        JsonArray saved = waypointFile();
        assertEquals(2, saved.size());
        JsonObject first = saved.get(0).getAsJsonObject();
        assertEquals(List.of(1.0, 2.0, 3.0), List.of(first.get("x").getAsDouble(), first.get("y").getAsDouble(),
                first.get("z").getAsDouble()));
        command("hags waypoints remove 9 9 9");
        command("hags waypoints remove 1 2 3");
        assertEquals(1, waypointFile().size());
        // Turning the module off keeps the saved waypoint, since the bare command still reports
        // one.
        command("hags waypoints off");
        assertFalse(HagsConfigManager.load().dungeonWaypoints.enabled);
        // With no arguments the command prints the on/off state, the count and the usage line.
        command("hags waypoints");
        command("hags waypoints on");
        command("hags waypoints clear");
        command("hags waypoints list");
        assertEquals(0, waypointFile().size());
        assertTrue(HagsConfigManager.load().dungeonWaypoints.enabled);
        // Chat lines keep their § colour codes because shown() reads the plain string of literal
        // text.
        assertEquals(List.of("Waypoint added at 1 2 3.", "Waypoint already exists at 1 2 3.",
                "Waypoint added at -3 64 12.", "Waypoints (2):", "  1 2 3", "  -3 64 12",
                "No waypoint at 9 9 9.", "Waypoint removed at 1 2 3.", "Dungeon Waypoints: §cOFF",
                "Dungeon Waypoints: §cOFF", "Waypoints saved: §e1",
                "Usage: /hags waypoints <on|off|<x> <y> <z>|remove <x> <y> <z>|list|clear>",
                "Dungeon Waypoints: §aON", "Cleared 1 waypoint(s).", "No waypoints saved."), shown());
    }

    /** Sends the command, then ticks 81 times: "tick command" for each command the server got. */
    private static List<String> refillTimeline(String line) {
        // Tick 0 collects what the command sends before any tick has run. Ticks 1 to 81 each drain
        // the list afterwards, so every request appears exactly once, tagged with the tick it left
        // on.
        List<String> out = new ArrayList<>();
        // Earlier traffic is dropped so it is not reported as tick 0.
        sent().clear();
        command(line);
        for (int t = 0; t <= 81; t++) {
            if (t > 0) tick(1);
            for (String s : sent()) out.add(t + " " + s);
            sent().clear();
        }
        return out;
    }

    /**
     * Dragon then wither, each as red, green, blue, alpha, matching the order of the expected
     * lists above.
     */
    private static List<Integer> rgba(HagsConfig.BossHitboxConfig b) {
        return List.of(b.dragonR, b.dragonG, b.dragonB, b.dragonA, b.witherR, b.witherG, b.witherB, b.witherA);
    }

    /**
     * The path is relative to the working directory, which is the game directory. The file is an
     * object whose waypoints array holds x/y/z numbers.
     */
    private static JsonArray waypointFile() throws Exception {
        return JsonParser.parseString(Files.readString(Paths.get("config/hags-waypoints.json")))
                .getAsJsonObject().getAsJsonArray("waypoints");
    }
}
