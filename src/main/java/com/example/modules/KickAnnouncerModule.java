/*
 * Watches chat for the exact kicked-while-joining notice and, while enabled, sends a party chat
 * command announcing the kick.
 */
package com.example.modules;

import com.example.HarriAddonsGamingSuiteClient;
import com.example.config.HagsConfig;
import com.example.config.HagsConfigManager;

import net.minecraft.client.Minecraft;

public class KickAnnouncerModule {
    private final Minecraft mc = Minecraft.getInstance();
    private final HagsConfig.KickAnnouncerConfig cfg;

    public KickAnnouncerModule(HagsConfig.KickAnnouncerConfig cfg) {
        this.cfg = cfg != null ? cfg : new HagsConfig.KickAnnouncerConfig();
    }

    public boolean isEnabled() {
        return cfg.enabled;
    }

    public void setEnabled(boolean enabled) {
        cfg.enabled = enabled;
        // Each toggle writes the whole shared config to disk, so the setting survives a restart.
        HagsConfigManager.save(HarriAddonsGamingSuiteClient.CONFIG);
    }

    public void onChatMessage(String raw) {
        if (!cfg.enabled) return;
        if (raw == null || raw.isBlank()) return;

        // Colour codes (a section sign plus one character) are removed before the exact
        // comparison, so formatting on the notice does not stop the match.
        String clean = stripFormatting(raw);
        if (!clean.equals("You were kicked while joining that server!")) {
            return;
        }

        // Announce the kick in party chat.
        if (mc.player == null || mc.player.connection == null) return;
        mc.player.connection.sendCommand("pc I got kicked");
    }

    private static String stripFormatting(String raw) {
        return raw.replaceAll("§.", "").trim();
    }
}
