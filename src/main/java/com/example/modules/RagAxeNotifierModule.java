/*
 * Shows a short on-screen title when the exact boss line held in TRIGGER appears in chat.
 * onChatMessage compares the formatting-free text for equality and then hands the title update to
 * the client thread.
 */
package com.example.modules;

import com.example.config.HagsConfig;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;

public class RagAxeNotifierModule {

    private static final String TRIGGER = "[BOSS] Wither King: I no longer wish to fight, but I know that will not stop you.";

    private final HagsConfig.RagAxeNotifierConfig cfg;

    public RagAxeNotifierModule(HagsConfig.RagAxeNotifierConfig cfg) {
        this.cfg = cfg != null ? cfg : new HagsConfig.RagAxeNotifierConfig();
    }

    public boolean isEnabled() {
        return cfg.enabled;
    }

    public void onChatMessage(String raw) {
        if (!cfg.enabled || raw == null) return;

        String clean = raw.replaceAll("§.", "").trim();
        // Exact equality: any extra text before or after the line, other than surrounding
        // whitespace, prevents the title.
        if (!clean.equals(TRIGGER)) return;

        Minecraft mc = Minecraft.getInstance();

        Component title = Component.literal("§eRag Axe");
        Component subtitle = Component.empty();

        // The title fields are set inside mc.execute so they change on the client's main thread.
        // The components are built beforehand, outside it.
        mc.execute(() -> {
            if (mc.gui == null) return;
            // fadeIn=0, stay=60, fadeOut=0
            mc.gui.setTitle(title);
            mc.gui.setSubtitle(subtitle);
            mc.gui.setTimes(0, 60, 0);
        });
    }
}
