package com.example.modules;

import com.example.config.HagsConfig;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.network.chat.TextColor;

/**
 * Pad Timer Module
 *
 * Behavior:
 * - Start phrase 1 -> start 196 tick countdown
 * - Start phrase 2 -> start 196 tick countdown
 * - At specific tick thresholds, display a title message:
 *   msg-25 at 150 ticks remaining
 *   msg-20 at 140
 *   msg-15 at 130
 *   msg-10 at 120
 *   msg-05 at 110
 *   msg at 100 (shown then stops)
 */
public class PadTimerModule {

    private static final String START_1 = "[BOSS] Storm: ENERGY HEED MY CALL!";
    private static final String START_2 = "[BOSS] Storm: THUNDER LET ME BE YOUR CATALYST!";

    private final Minecraft mc = Minecraft.getInstance();
    private final HagsConfig.PadTimerConfig cfg;

    private int ticksRemaining = 0;
    private boolean running = false;

    public PadTimerModule(HagsConfig.PadTimerConfig cfg) {
        this.cfg = cfg;
    }

    public void onChatMessage(String raw) {
        if (!cfg.enabled) return;
        // A start phrase during a running countdown does not restart it.
        if (running) return;
        if (raw == null) return;

        String clean = stripFormatting(raw);
        // Phrases are compared after removing colour codes and trimming. The "[BOSS]" prefix is
        // part of each phrase.
        if (!clean.equals(START_1) && !clean.equals(START_2)) return;

        ticksRemaining = 196;
        running = true;
    }

    public void tick() {
        if (!running) return;
        // Disabling the module mid-countdown pauses it. running stays true and ticksRemaining is
        // kept until the module is enabled again.
        if (!cfg.enabled) return;
        if (mc == null || mc.player == null) {
            running = false;
            return;
        }
        if (mc.gui == null) {
            running = false;
            return;
        }

        // The decrement comes first, so the first tick after the start phrase sees 195. The 150
        // message therefore appears 46 ticks after the start.
        ticksRemaining--;

        // The countdown stops on the tick after the final message at 100.
        if (ticksRemaining < 100) {
            running = false;
            return;
        }

        // Only multiples of 5 can match a threshold, so other ticks return early.
        if (ticksRemaining % 5 != 0) return;

        if (ticksRemaining == 150) announce(cfg.msg25);
        if (ticksRemaining == 140) announce(cfg.msg20);
        if (ticksRemaining == 130) announce(cfg.msg15);
        if (ticksRemaining == 120) announce(cfg.msg10);
        if (ticksRemaining == 110) announce(cfg.msg05);
        if (ticksRemaining == 100) {
            announce(cfg.msgNow);
            // note: still will stop next tick because < 100 check will trigger
        }
    }

    // -------------------- helpers --------------------

    private void announce(String message) {
        String msg = (message == null) ? "" : message;

        // Allow & codes in config as well
        msg = ampToSection(msg);

        // If message has NO formatting codes, force a color using subtitleRgb.
        // If it HAS formatting codes, respect them.
        Component comp = coloredIfNoCodes(msg, cfg.subtitleRgb);

        // The unused slot is cleared so a leftover title or subtitle does not show alongside the
        // message.
        if (cfg.showAsTitle) {
            mc.gui.setTitle(comp);
            mc.gui.setSubtitle(Component.empty());
        } else {
            mc.gui.setTitle(Component.empty());
            mc.gui.setSubtitle(comp);
        }

        // Negative configured times are raised to 0.
        mc.gui.setTimes(
                clampNonNeg(cfg.fadeInTicks),
                clampNonNeg(cfg.stayTicks),
                clampNonNeg(cfg.fadeOutTicks)
        );
    }

    /**
     * If the string contains '§' or '&' codes, respect and don't override.
     * If it contains no codes, wrap it into a literal Component and force a color.
     */
    private static Component coloredIfNoCodes(String text, int rgb) {
        if (text == null) text = "";

        // Detect whether the string already contains any formatting code.
        // This is coarse but works with Mojang formatting codes.
        boolean hasCodes = hasFormattingCodes(text);

        // After ampToSection, any '&' in the configured text counts as a code and skips the forced
        // colour. The forced colour drops the alpha byte of rgb; for example, 0xFF55FF55 becomes
        // 0x55FF55.
        if (hasCodes) {
            // Respect the string as-is
            return Component.literal(text);
        }

        // If no codes, force color
        return Component.literal(text).setStyle(
                Style.EMPTY.withColor(TextColor.fromRgb(rgb & 0xFFFFFF))
        );
    }

    private static boolean hasFormattingCodes(String s) {
        if (s == null) return false;
        // §-format: 0x00A7
        // Also allow '&' color codes
        return s.indexOf('§') >= 0 || s.indexOf('&') >= 0;
    }

    /**
     * Every '&' is converted, whatever character follows it.
     */
    private static String ampToSection(String s) {
        if (s == null) return "";
        // Replace every '&' with '§'
        return s.replace('&', '§');
    }

    private static int clampNonNeg(int v) {
        return Math.max(0, v);
    }

    private static String stripFormatting(String raw) {
        return raw.replaceAll("§.", "").trim();
    }
}
