/*
 * Removes a fixed warning sentence from incoming chat text and can post the remaining text to the
 * local player as a system message.
 */
package com.example.modules;

import com.example.HarriAddonsGamingSuiteClient;
import com.example.config.HagsConfig;
import com.example.config.HagsConfigManager;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;

import org.jetbrains.annotations.Nullable;

public class DiscordSecurityHiderModule {

    private static final String WARNING = "Please be mindful of Discord links in chat as they may pose a security risk";
    private final HagsConfig.DiscordSecurityHiderConfig cfg;

    public DiscordSecurityHiderModule(HagsConfig.DiscordSecurityHiderConfig cfg) {
        this.cfg = cfg != null ? cfg : new HagsConfig.DiscordSecurityHiderConfig();
    }

    public boolean isEnabled() { return cfg.enabled; }

    public void setEnabled(boolean enabled) {
        // Toggling also writes the whole shared config to disk.
        cfg.enabled = enabled;
        HagsConfigManager.save(HarriAddonsGamingSuiteClient.CONFIG);
    }

    @Nullable
    public String process(String raw) {
        // A null result means leave the message unchanged: the module is off, there is no text, or
        // there is no warning in it. Otherwise every copy of the warning is removed and the rest
        // trimmed, which may leave an empty string.
        if (!cfg.enabled || raw == null) return null;

        if (!raw.contains(WARNING)) return null;

        return raw.replace(WARNING, "").trim();
    }

    public static void showCleaned(String cleaned) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.gui == null) return;
        if (mc.player != null) {
            mc.player.sendSystemMessage(Component.literal(cleaned));
        }
    }
}
