/*
 * Drives the chat-triggered modules end to end through the shared test base. Each test switches a
 * module on in the global config and feeds chat lines or ticks. It then checks the commands sent,
 * the title and subtitle shown, or the text drawn. Changed config values are put back in finally
 * blocks because every test shares the same config object.
 */
package com.example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.example.config.HagsConfig;
import com.example.config.HagsConfig.RefillMode;

import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor.Text;
import net.minecraft.network.chat.Component;

import org.junit.jupiter.api.Test;

class ChatModulesTest extends HagsTestBase {

    private static HagsConfig cfg() {
        // Returns the live global config, not a copy, so every write here reaches the modules
        // under test.
        return HarriAddonsGamingSuiteClient.CONFIG;
    }

    @Test
    void proverbAnswersPartyLinesOncePerTriggerEveryTwoSeconds() throws InterruptedException {
        HagsConfig.ProverbsConfig proverbs = cfg().proverbs;
        proverbs.enabled = true;
        proverbs.proverbs.put("kumquat", "Kumquats ripen in winter");
        proverbs.proverbs.put("quince", "Quince makes jelly");
        try {
            // Neither line answers: the first comes from guild chat, and the second has the
            // trigger only in the sender's name.
            chat("Guild > Bob: a kumquat");
            chat("Party > kumquat: hello");
            assertEquals(List.of(), sent());

            // A rank tag before the name, a colour code inside the word and upper case still match
            // the trigger.
            chat("Party > [MVP+] Bob: a §aKUMQUAT please");
            // The same trigger again within two seconds is ignored, while a different trigger
            // still answers at once.
            chat("Party > Bob: kumquat again");
            chat("Party > Bob: a quince");
            assertEquals(List.of("/pc Kumquats ripen in winter", "/pc Quince makes jelly"), sent());

            // This waits in real time, not ticks: the per-trigger wait is measured by the clock,
            // so sleeping past it lets the same word answer again.
            Thread.sleep(2000);
            chat("Party > Bob: kumquat again");
            assertEquals(List.of("/pc Kumquats ripen in winter", "/pc Quince makes jelly",
                    "/pc Kumquats ripen in winter"), sent());
        } finally {
            proverbs.proverbs.remove("kumquat");
            proverbs.proverbs.remove("quince");
        }
    }

    @Test
    void witherStuckLinesShowTheConfiguredTitleUntilTheCooldown() {
        HagsConfig.WitherStuckConfig ws = cfg().witherStuck;
        String title = ws.titleText, subtitle = ws.subtitleText;
        int titleRgb = ws.titleRgb, subtitleRgb = ws.subtitleRgb, in = ws.fadeInTicks, stay = ws.stayTicks,
                out = ws.fadeOutTicks;
        long cooldown = ws.cooldownMs;
        ws.enabled = true;
        ws.cooldownMs = 0;
        try {
            ws.titleText = "&cWITHER &lSTUCK";
            ws.subtitleText = "&eMove";
            ws.fadeInTicks = 2;
            ws.stayTicks = 30;
            ws.fadeOutTicks = 4;
            for (String line : List.of("[BOSS] Maxor: YOU TRICKED ME!", "[BOSS] Maxor: THAT BEAM! IT HURTS! IT HURTS!!",
                    "[BOSS] Storm: Oof", "§4[BOSS] Storm: Ouch, that hurt!")) {
                clearTitles();
                chat(line);
                // The & codes in the configured text come out as § codes in the title string.
                assertEquals("§cWITHER §lSTUCK", mc.gui.title.getString(), line);
            }
            // With formatting codes in the text, no RGB colour is put on the title style.
            assertNull(mc.gui.title.getStyle().getColor());
            assertEquals("§eMove", mc.gui.subtitle.getString());
            assertEquals(List.of(2, 30, 4), List.of(mc.gui.fadeIn, mc.gui.stay, mc.gui.fadeOut));

            clearTitles();
            chat("[BOSS] Maxor: WELL WELL WELL LOOK WHO'S HERE!");
            // A different line from the same boss, and a line without the [BOSS] tag, both leave
            // the title empty.
            chat("Maxor: YOU TRICKED ME!");
            assertEquals("", mc.gui.title.getString());

            ws.titleText = "Stuck";
            ws.titleRgb = 0x123456;
            ws.subtitleText = "Go up";
            ws.subtitleRgb = 0xABCDEF;
            // A negative fade-in is shown as 0, and plain text takes the configured RGB colours.
            ws.fadeInTicks = -3;
            chat("[BOSS] Storm: Oof");
            assertEquals("Stuck", mc.gui.title.getString());
            assertEquals(0x123456, mc.gui.title.getStyle().getColor().getValue());
            assertEquals("Go up", mc.gui.subtitle.getString());
            assertEquals(0xABCDEF, mc.gui.subtitle.getStyle().getColor().getValue());
            assertEquals(0, mc.gui.fadeIn);

            ws.cooldownMs = 60_000;
            clearTitles();
            chat("[BOSS] Storm: Oof");
            assertEquals("", mc.gui.title.getString());
        } finally {
            ws.titleText = title;
            ws.subtitleText = subtitle;
            ws.titleRgb = titleRgb;
            ws.subtitleRgb = subtitleRgb;
            ws.fadeInTicks = in;
            ws.stayTicks = stay;
            ws.fadeOutTicks = out;
            ws.cooldownMs = cooldown;
        }
    }

    @Test
    void padTimerAnnouncesEveryTenTicksFrom150To100TicksLeft() {
        HagsConfig.PadTimerConfig pad = cfg().padTimer;
        pad.enabled = true;
        pad.showAsTitle = false;
        try {
            clearTitles();
            chat("[BOSS] Storm: ENERGY HEED MY CALL!");
            tick(20);
            // A second trigger 20 ticks later restarts the countdown; had the first kept running,
            // a message would already be showing 25 ticks after this one.
            chat("[BOSS] Storm: ENERGY HEED MY CALL!");
            tick(25);
            assertEquals("", mc.gui.subtitle.getString());
            tick(1);
            // The first message appears 26 ticks after the trigger, in the subtitle, in the
            // configured colour with its alpha byte masked off.
            assertEquals(pad.msg25, mc.gui.subtitle.getString());
            assertEquals(pad.subtitleRgb & 0xFFFFFF, mc.gui.subtitle.getStyle().getColor().getValue());
            assertEquals("", mc.gui.title.getString());
            // Each later message follows exactly 10 ticks after the one before, so the last lands
            // 76 ticks after the trigger.
            for (String msg : List.of(pad.msg20, pad.msg15, pad.msg10, pad.msg05, pad.msgNow)) {
                tick(9);
                assertNotEquals(msg, mc.gui.subtitle.getString());
                tick(1);
                assertEquals(msg, mc.gui.subtitle.getString());
            }
            tick(1);

            pad.showAsTitle = true;
            clearTitles();
            // A different Storm line also starts the countdown, now drawn as a title with the
            // subtitle left empty.
            chat("[BOSS] Storm: THUNDER LET ME BE YOUR CATALYST!");
            tick(45);
            assertEquals("", mc.gui.title.getString());
            tick(1);
            assertEquals(pad.msg25, mc.gui.title.getString());
            assertEquals("", mc.gui.subtitle.getString());
        } finally {
            // Runs out any countdown still pending, so its messages cannot show up in the next
            // test.
            tick(51);
            pad.showAsTitle = false;
        }
    }

    @Test
    void ragAxeLineShowsItsTitle() {
        cfg().ragAxeNotifier.enabled = true;
        clearTitles();
        chat("[BOSS] Wither King: I no longer wish to fight, but I know that will not stop you.");
        assertEquals("§eRag Axe", mc.gui.title.getString());
        assertEquals("", mc.gui.subtitle.getString());
        // The title has no fade in or out and stays for 60 ticks.
        assertEquals(List.of(0, 60, 0), List.of(mc.gui.fadeIn, mc.gui.stay, mc.gui.fadeOut));
    }

    @Test
    void dungeonRefillTopsUpPerModeWithLaterItemsOnTheirTicks() {
        HagsConfig.DungeonRefillConfig dr = cfg().dungeonRefill;
        RefillMode before = dr.mode;
        mc.player.getInventory().setItem(0, stack("ender_pearl", 3, "Ender Pearl"));
        // Pearls in two slots count together, even under a coloured name: 3 + 2 = 5 held, so 11
        // more make 16. The 20 Superboom and 10 traps are topped up to 64.
        mc.player.getInventory().setItem(5, stack("ender_pearl", 2, "§fEnder Pearl"));
        mc.player.getInventory().setItem(1, stack("tnt", 20, "Superboom TNT"));
        mc.player.getInventory().setItem(2, stack("tripwire_hook", 10, "Spirit Trap"));
        String pearls = "/gfs ender_pearl 11", boom = "/gfs superboom_tnt 44", traps = "/gfs trap 54";
        Object[][] cases = {
            {RefillMode.ENDERPEARLS, "[BOSS] Livid: Impossible! How did you figure out which one I was?!", List.of(pearls)},
            {RefillMode.SUPERBOOM, "[BOSS] Scarf: Whatever...", List.of(boom)},
            {RefillMode.TRAPS, "[BOSS] The Professor: What?! My Guardian power is unbeatable!", List.of(traps)},
            {RefillMode.ENDERPEARLS_SUPERBOOM, "                        The Catacombs - Floor IV", List.of(pearls, boom)},
            {RefillMode.ENDERPEARLS_TRAPS, "                Master Mode The Catacombs - Floor IV", List.of(pearls, traps)},
            {RefillMode.SUPERBOOM_TRAPS, "[BOSS] Sadan: I'm sorry, but I need to concentrate. I wish it didn't have to come to this.",
                List.of(boom, traps)},
            {RefillMode.ALL, "[BOSS] Necron: All this, for nothing...", List.of(pearls, boom, traps)},
            {RefillMode.DISABLED, "[BOSS] Bonzo: Alright, maybe I'm just weak after all..", List.of()},
        };
        try {
            for (Object[] c : cases) {
                dr.mode = (RefillMode) c[0];
                @SuppressWarnings("unchecked")
                List<String> want = (List<String>) c[2];
                sent().clear();
                chat((String) c[1]);
                for (int t = 0; t <= 80; t++) {
                    // The first item is sent on the trigger itself and each later one 40 ticks
                    // after the last. That makes t / 40 + 1 items due at tick t, so ALL has one at
                    // tick 0, two at 40 and three at 80.
                    assertEquals(want.subList(0, Math.min(want.size(), t / 40 + 1)), sent(), c[0] + " at tick " + t);
                    tick(1);
                }
            }

            // A second trigger drops what the first still had pending.
            dr.mode = RefillMode.ALL;
            sent().clear();
            chat("[BOSS] Bonzo: Alright, maybe I'm just weak after all..");
            tick(10);
            chat("[BOSS] Bonzo: Alright, maybe I'm just weak after all..");
            tick(90);
            // This list holds the first trigger's pearls, then the second trigger's pearls at tick
            // 10, its Superboom at 50 and its traps at 90. The first trigger's Superboom, due at
            // 40, never comes.
            assertEquals(List.of(pearls, pearls, boom, traps), sent());
        } finally {
            dr.mode = before;
        }
    }

    @Test
    void kuudraDownTopsPearlsUpTo16() {
        cfg().kuudraAutoRefill.enabled = true;
        mc.player.getInventory().setItem(0, stack("ender_pearl", 6, "Ender Pearl"));
        mc.player.getInventory().setItem(3, stack("ender_pearl", 4, "Ender Pearl"));
        chat("KUUDRA DOWN!");
        // 6 + 4 = 10 pearls are held, so 6 are asked for to reach 16.
        assertEquals(List.of("/gfs ender_pearl 6"), sent());

        mc.player.getInventory().setItem(4, stack("ender_pearl", 6, "Ender Pearl"));
        chat("§c§lKUUDRA DOWN!");
        // With 16 pearls now held, the coloured line asks for nothing more.
        assertEquals(List.of("/gfs ender_pearl 6"), sent());
    }

    @Test
    void autoRefillAsksOnceBelowFourPearlsUntilBackToFour() {
        cfg().autoRefillPearls.enabled = true;
        setPearls(4);
        tick(10);
        assertEquals(List.of(), sent());

        setPearls(3);
        tick(20);
        setPearls(1);
        tick(10);
        // Falling to 3 asks once for 13 to reach 16; falling further to 1 in the same dip asks
        // nothing more.
        assertEquals(List.of("/gfs ender_pearl 13"), sent());

        setPearls(4);
        tick(5);
        setPearls(1);
        tick(5);
        // Getting back to 4 re-arms the request, so the next drop to 1 asks for 15.
        assertEquals(List.of("/gfs ender_pearl 13", "/gfs ender_pearl 15"), sent());

        setPearls(4);
        tick(5);
        setPearls(0);
        tick(20);
        // With no pearls at all nothing is asked, even after being back at 4.
        assertEquals(List.of("/gfs ender_pearl 13", "/gfs ender_pearl 15"), sent());
    }

    @Test
    void tickTimerDrawsTheClockCountdownColouredByTicksLeft() {
        cfg().tickTimer.enabled = true;
        try {
            // Steps until the clock time is a multiple of 40, where the countdown shows its full
            // 40.
            do tick(1); while (mc.level.getDefaultClockTime() % 40 != 0);
            assertTimer("40", 0xFF55FF55);
            tick(29);
            assertTimer("11", 0xFF55FF55);
            tick(1);
            // The colour changes at 10 ticks left and again at 5.
            assertTimer("10", 0xFFFFAA00);
            tick(4);
            assertTimer("6", 0xFFFFAA00);
            tick(1);
            assertTimer("5", 0xFFFF5555);
            tick(4);
            assertTimer("1", 0xFFFF5555);
            tick(1);
            assertTimer("40", 0xFF55FF55);
        } finally {
            cfg().tickTimer.enabled = false;
        }
        tick(1);
        // Once disabled, the next frame draws no text.
        assertEquals(List.of(), mc.lastFrame.texts);
    }

    private static void assertTimer(String text, int color) {
        // Centred horizontally using integer halves, and 10 pixels below the middle of the scaled
        // screen.
        int x = mc.getWindow().getGuiScaledWidth() / 2 - mc.font.width(text) / 2;
        int y = mc.getWindow().getGuiScaledHeight() / 2 + 10;
        assertEquals(List.of(new Text(text, x, y, color)), mc.lastFrame.texts);
    }

    private static void setPearls(int count) {
        clearInventory();
        // Clears the whole inventory first, so only slot 7 holds pearls; a count of 0 leaves none
        // at all.
        if (count > 0) mc.player.getInventory().setItem(7, stack("ender_pearl", count, "Ender Pearl"));
    }

    private static void clearTitles() {
        mc.gui.setTitle(Component.empty());
        mc.gui.setSubtitle(Component.empty());
    }
}
