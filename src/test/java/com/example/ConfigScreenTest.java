/*
 * Opens the YACL config screen through /hags, changes options with the same Option API the widgets
 * use, and checks what save() writes, what closing returns to, and what the buttons do. A screen
 * only appears on the tick after the command, so open() sends the line and ticks once. Edits stay
 * pending until save(). Options are found by category and display name, so renaming a label in the
 * screen breaks these lookups.
 */
package com.example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.api.HagsClickable;
import com.example.api.HagsClickablesApi;
import com.example.config.HagsConfig;
import com.example.modules.DungeonWaypointsModule;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import dev.isxander.yacl3.api.ButtonOption;
import dev.isxander.yacl3.api.ConfigCategory;
import dev.isxander.yacl3.api.Option;
import dev.isxander.yacl3.api.OptionGroup;
import dev.isxander.yacl3.gui.YACLScreen;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.ContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.ChestMenu;

import org.junit.jupiter.api.Test;

/** JOBS 2 and 5, and issue 7: the config screen opened by /hags, edited, saved and clicked. */
class ConfigScreenTest extends HagsTestBase {

    @Test
    void hagsOpensTheScreenWhoseSaveWritesTheEdits() throws Exception {
        // The toggle is turned on and a proverb is added first, so the screen is built with them
        // and the edits below have something to change.
        HagsConfig cfg = HarriAddonsGamingSuiteClient.CONFIG;
        cfg.arachneRespawn.enabled = true;
        command("hags proverbs add scrtrig scr response");
        // Both timings are kept: stay to check that a bad entry leaves it alone, and fade-in to
        // put it back afterwards.
        int stay = cfg.witherStuck.stayTicks;
        int fadeIn = cfg.witherStuck.fadeInTicks;

        // Bare /hags opens over the game; /hags gui over whatever screen is open, which closing returns to.
        YACLScreen screen = open("hags");
        assertEquals("HAGS Config", screen.getTitle().getString());
        assertEquals(List.of("Toggles", "Dungeons", "Chat", "No God!", "Harri Addons"),
                screen.config.categories().stream().map(c -> c.name().getString()).toList());
        // A chest screen is made current so the test can check that /hags gui opens over it and
        // closing goes back to it.
        Screen chest = new ContainerScreen(new ChestMenu(3, mc.player.getInventory()), mc.player.getInventory(),
                Component.literal("Chest"));
        mc.setScreen(chest);
        screen = open("hags gui");
        try {
            edit(screen, "Toggles", "Arachne Respawn", false);
            // The word is entered with spaces and mixed case; the file check below expects it
            // trimmed and lower-cased.
            edit(screen, "No God!", "Add word", " ScreenWord ");
            // Proverb options are labelled trigger → response, and unticking one drops that
            // proverb on save.
            edit(screen, "Chat", "scrtrig → scr response", false);
            // A negative fade-in is saved as 0.
            edit(screen, "Dungeons", "Fade in (ticks)", "-5");
            // Text that is not a number leaves stay unchanged.
            edit(screen, "Dungeons", "Stay (ticks)", "abc");
            screen.save();
            screen.onClose();
            assertSame(chest, mc.screen);

            // The file is parsed directly, so the check covers the saved text itself rather than
            // the manager's reading of it.
            JsonObject json = JsonParser.parseString(Files.readString(Paths.get("config/hags.json"))).getAsJsonObject();
            assertFalse(json.getAsJsonObject("arachneRespawn").get("enabled").getAsBoolean());
            assertTrue(json.getAsJsonObject("noGod").get("blacklist").toString().contains("\"screenword\""));
            assertFalse(json.getAsJsonObject("proverbs").getAsJsonObject("proverbs").has("scrtrig"));
            assertEquals(0, json.getAsJsonObject("witherStuck").get("fadeInTicks").getAsInt());
            assertEquals(stay, json.getAsJsonObject("witherStuck").get("stayTicks").getAsInt());
        } finally {
            // The timings are buffered by the screen, so they are put back through it.
            command("hags nogod remove screenword");
            screen = open("hags");
            edit(screen, "Toggles", "Arachne Respawn", true);
            edit(screen, "Dungeons", "Fade in (ticks)", Integer.toString(fadeIn));
            screen.save();
        }
    }

    @Test
    void witherStuckTurnedOffOnTheScreenShowsNoTitle() {
        HagsConfig cfg = HarriAddonsGamingSuiteClient.CONFIG;
        command("hags stuck on");
        YACLScreen screen = open("hags");
        // The toggle is saved off through the screen rather than by command.
        edit(screen, "Toggles", "Wither Stuck", false);
        screen.save();
        long cooldown = cfg.witherStuck.cooldownMs;
        // A zero cooldown lets the second boss line show a title without waiting on any cooldown
        // from the first.
        cfg.witherStuck.cooldownMs = 0;
        try {
            // An empty title first means any text afterwards came from the boss line.
            mc.gui.title = Component.empty();
            // The boss line arrives through the player-chat path here, not as a system message.
            chat("[BOSS] Maxor: YOU TRICKED ME!");
            assertEquals("", mc.gui.title.getString());

            command("hags stuck on");
            chat("[BOSS] Maxor: YOU TRICKED ME!");
            assertFalse(mc.gui.title.getString().isEmpty());
        } finally {
            cfg.witherStuck.cooldownMs = cooldown;
            cfg.witherStuck.enabled = true;
        }
    }

    @Test
    void aWordUncheckedThenAddedBackByCommandStaysOnTheNextSave() {
        List<String> blacklist = HarriAddonsGamingSuiteClient.CONFIG.noGod.blacklist;
        command("hags nogod add keepme");
        YACLScreen screen = open("hags");
        // Words appear on the No God! category as tick boxes named by the word, and unticking
        // removes the word on save.
        edit(screen, "No God!", "keepme", false);
        screen.save();
        assertFalse(blacklist.contains("keepme"));

        command("hags nogod add keepme");
        // A fresh screen saved with no edits must keep the re-added word, so an earlier screen's
        // removal is not applied again.
        open("hags").save();
        assertTrue(blacklist.contains("keepme"));
        command("hags nogod remove keepme");
    }

    @Test
    void buttonsRunClickablesAndClearWaypoints() {
        AtomicInteger runs = new AtomicInteger();
        // Registering before opening lets the new screen list the clickable as a button under
        // Harri Addons.
        HagsClickablesApi.register(new HagsClickable() {
            public String name() { return "Test Clickable"; }
            public String description() { return "counts"; }
            public void run() { runs.incrementAndGet(); }
        });
        // A waypoint is added so the clear button has something to remove.
        command("hags waypoints 4 5 6");
        YACLScreen screen = open("hags");

        ((ButtonOption) option(screen, "Harri Addons", "Test Clickable")).press(screen);
        assertEquals(1, runs.get());
        ((ButtonOption) option(screen, "Dungeons", "Clear All Waypoints")).press(screen);
        assertTrue(DungeonWaypointsModule.waypoints.isEmpty());
    }

    /** Types /line, then lets the tick open the config screen. */
    private static YACLScreen open(String line) {
        command(line);
        tick(1);
        // The cast fails if the tick left some other screen open.
        return (YACLScreen) mc.screen;
    }

    /** The first option so named in the category (Dungeons lists Wither Stuck's timings before Pad Timer's). */
    private static Option<?> option(YACLScreen screen, String category, String name) {
        for (ConfigCategory c : screen.config.categories()) {
            if (!c.name().getString().equals(category)) continue;
            for (OptionGroup g : c.groups())
                for (Option<?> o : g.options()) if (o.name().getString().equals(name)) return o;
        }
        // An AssertionError names the missing category and option, so a renamed label fails with a
        // clear message.
        throw new AssertionError("no option " + category + " > " + name);
    }

    /**
     * The value's type must match the option's: Boolean for tick boxes and String for the text and
     * number fields used here. requestSet only stages the value; save() applies it.
     */
    @SuppressWarnings("unchecked")
    private static <T> void edit(YACLScreen screen, String category, String name, T value) {
        ((Option<T>) option(screen, category, name)).requestSet(value);
    }
}
