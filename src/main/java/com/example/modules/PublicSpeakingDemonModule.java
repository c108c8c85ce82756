/*
 * Answers two fixed boss prompts in chat by sending a matching line through the ac command, at
 * most once per second. onChatMessage strips formatting and tests the text against PATTERN_SAY and
 * PATTERN_SPEAK. On a match it sends a fixed reply and records the time in lastTriggerMs.
 * setEnabled writes each change to the shared config at once.
 */
package com.example.modules;

import com.example.HarriAddonsGamingSuiteClient;
import com.example.config.HagsConfig;
import com.example.config.HagsConfigManager;

import java.util.regex.Pattern;

import net.minecraft.client.Minecraft;

public class PublicSpeakingDemonModule {

    private final Minecraft mc = Minecraft.getInstance();
    private final HagsConfig.PublicSpeakingDemonConfig cfg;

    /**
     * Both patterns must match the whole stripped line; \S+ stands for one trailing word without
     * spaces, which the reply leaves out.
     */
    private static final Pattern PATTERN_SAY = Pattern.compile("^\\[FEAR\\] Public Speaking Demon: Say something interesting \\S+!$");
    private static final Pattern PATTERN_SPEAK = Pattern.compile("^\\[FEAR\\] Public Speaking Demon: Speak \\S+!$");

    /**
     * Shared by both patterns, so one reply blocks either kind for COOLDOWN_MS. It is only updated
     * when a reply is actually sent.
     */
    private long lastTriggerMs = 0L;
    private static final long COOLDOWN_MS = 1000L;

    public PublicSpeakingDemonModule(HagsConfig.PublicSpeakingDemonConfig cfg) {
        this.cfg = cfg != null ? cfg : new HagsConfig.PublicSpeakingDemonConfig();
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

        long now = System.currentTimeMillis();
        // Checked before matching, so any message within a second of the last reply is ignored
        // without being parsed.
        if (now - lastTriggerMs < COOLDOWN_MS) return;

        String clean = stripFormatting(raw);

        if (PATTERN_SAY.matcher(clean).matches()) {
            mc.player.connection.sendCommand(
                "ac [FEAR] Public Speaking Demon: Say something interesting"
            );
            lastTriggerMs = now;
            return;
        }

        if (PATTERN_SPEAK.matcher(clean).matches()) {
            mc.player.connection.sendCommand(
                "ac [FEAR] Public Speaking Demon: Speak!"
            );
            lastTriggerMs = now;
        }
    }

    private static String stripFormatting(String raw) {
        return raw.replaceAll("§.", "").trim();
    }
}
