/*
 * Watches party chat and, when a message contains a configured trigger phrase, sends the phrase's
 * configured answer through the pc command. onChatMessage keeps only party lines, normalizes them
 * with normalizeMessage and then tests the triggers against that text. Each trigger has its own
 * two-second cooldown, held in lastTriggerTime.
 */
package com.example.modules;

import com.example.config.HagsConfig;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;

public class ProverbsModule {

    private final Minecraft mc = Minecraft.getInstance();
    private final HagsConfig.ProverbsConfig cfg;
    /**
     * Keyed by the lower-cased trigger; entries are never removed.
     */
    private final Map<String, Long> lastTriggerTime = new HashMap<>();
    private static final long COOLDOWN_MS = 2000L;

    public ProverbsModule(HagsConfig.ProverbsConfig cfg) {
        this.cfg = cfg;
    }

    public void onChatMessage(String raw) {
        if (!cfg.enabled || raw == null || raw.isBlank()) {
            return;
        }

        if (!raw.replaceAll("§.", "").trim().startsWith("Party >")) {
            return;
        }

        String clean = normalizeMessage(raw);

        // Only the first trigger found in the message is handled. The loop breaks even when that
        // trigger is still cooling down, so no later trigger answers in its place.
        for (Map.Entry<String, String> entry : cfg.proverbs.entrySet()) {
            String trigger = entry.getKey().toLowerCase(Locale.ROOT);
            if (clean.contains(trigger)) {
                long now = System.currentTimeMillis();
                // A trigger never seen before defaults to 0, so its first use always passes the
                // cooldown check.
                long last = lastTriggerTime.getOrDefault(trigger, 0L);
                if (now - last >= COOLDOWN_MS) {
                    sendServerMessage("pc " + entry.getValue());
                    lastTriggerTime.put(trigger, now);
                }
                break;
            }
        }
    }

    public void tick() {
    }

    private void sendServerMessage(String message) {
        LocalPlayer player = mc.player;
        if (player == null || player.connection == null) {
            return;
        }
        player.connection.sendCommand(message);
    }

    private static String normalizeMessage(String raw) {
        if (raw == null) {
            return "";
        }
        String clean = raw.replaceAll("§.", "");
        // Example: "§9Party > §b[Rank] Name§f: Hello" loses its codes and then its bracketed
        // groups, giving "Party >  Name: Hello". Cutting after the first colon and lower-casing
        // then yields "hello".
        clean = clean.replaceAll("\\[[^\\]]*\\]", "");
        int colon = clean.indexOf(":");
        if (colon >= 0) {
            clean = clean.substring(colon + 1);
        }
        return clean.trim().toLowerCase(Locale.ROOT);
    }
}
