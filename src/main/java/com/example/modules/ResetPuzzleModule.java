/*
 * Matches formatting-free chat lines against PATTERNS, a list of puzzle-failure messages, and
 * sends the command only when the named player is the local player. onChatMessage reads the local
 * name on each call and stops at the first pattern that matches. setEnabled saves the shared
 * config after each change.
 */
package com.example.modules;

import com.example.HarriAddonsGamingSuiteClient;
import com.example.config.HagsConfig;
import com.example.config.HagsConfigManager;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.client.Minecraft;

/**
 * Runs /gfs Architect_first_draft 1 when the local player fails certain puzzles.
 */
public class ResetPuzzleModule {

    private final Minecraft mc = Minecraft.getInstance();
    private final HagsConfig.ResetPuzzleConfig cfg;

    // Chat patterns (after stripping formatting)
    private static final Pattern[] PATTERNS = new Pattern[] {
        // PUZZLE FAIL! <player> killed a Blaze in the wrong order! Yikes!
        Pattern.compile("^PUZZLE FAIL! (?<player>\\S+) killed a Blaze in the wrong order! Yikes!$"),
        // PUZZLE FAIL! <player> lost Tic Tac Toe! Yikes!
        Pattern.compile("^PUZZLE FAIL! (?<player>\\S+) lost Tic Tac Toe! Yikes!$"),
        // [STATUE] Oruo the Omniscient: <player> chose the wrong answer! ...
        Pattern.compile("^\\[STATUE\\] Oruo the Omniscient: (?<player>\\S+) chose the wrong answer! I shall never forget this moment of misrememberance\\.$"),
        // PUZZLE FAIL! <player> was fooled by <X>! Yikes!
        Pattern.compile("^PUZZLE FAIL! (?<player>\\S+) was fooled by \\S+! Yikes!$")
    };

    public ResetPuzzleModule(HagsConfig.ResetPuzzleConfig cfg) {
        this.cfg = cfg != null ? cfg : new HagsConfig.ResetPuzzleConfig();
    }

    public boolean isEnabled() {
        return cfg.enabled;
    }

    public void setEnabled(boolean enabled) {
        cfg.enabled = enabled;
        HagsConfigManager.save(HarriAddonsGamingSuiteClient.CONFIG);
    }

    public void onChatMessage(String raw) {
        if (!cfg.enabled || raw == null || raw.isBlank()) return;
        if (mc.player == null || mc.player.connection == null) return;

        String clean = stripFormatting(raw);
        // Compared with equals, so the captured name must match the local name exactly, including
        // case.
        String localName = mc.player.getName().getString();

        // Each pattern must match the whole line and captures the failing player as one word
        // without spaces in a group named player.
        for (Pattern pattern : PATTERNS) {
            Matcher m = pattern.matcher(clean);
            if (m.matches()) {
                String failed = m.group("player");
                if (failed.equals(localName)) {
                    mc.player.connection.sendCommand("gfs Architect_first_draft 1");
                }
                // Returning after the first match also consumes other players' failures: the line
                // is handled, but no command is sent.
                return;
            }
        }
    }

    private static String stripFormatting(String raw) {
        return raw.replaceAll("§.", "").trim();
    }
}
