/*
 * Watches chat for the RNG meter reselection line and posts the reselected item's name through the
 * pc command. onChatMessage strips formatting and matches the text against PATTERN. It sends one
 * command for every matching message, with no cooldown.
 */
package com.example.modules;

import com.example.HarriAddonsGamingSuiteClient;
import com.example.config.HagsConfig;
import com.example.config.HagsConfigManager;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.client.Minecraft;

public class RNGMeterAnnouncerModule {

    private final Minecraft mc = Minecraft.getInstance();
    private final HagsConfig.RNGMeterAnnouncerConfig cfg;

    /**
     * The lazy group stops at the first " for ", so "RNG METER! Reselected the Foo Bar for 5 Runs"
     * yields item "Foo Bar". A name that itself contains " for " is cut at that point.
     */
    private static final Pattern PATTERN =
        Pattern.compile("^RNG METER! Reselected the (?<item>.+?) for .+$");

    public RNGMeterAnnouncerModule(HagsConfig.RNGMeterAnnouncerConfig cfg) {
        this.cfg = cfg != null ? cfg : new HagsConfig.RNGMeterAnnouncerConfig();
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
        Matcher m = PATTERN.matcher(clean);
        if (!m.matches()) return;

        String item = m.group("item");
        mc.player.connection.sendCommand("pc [RNG Meter] Dropped " + item);
    }

    private static String stripFormatting(String raw) {
        return raw.replaceAll("§.", "").trim();
    }
}
