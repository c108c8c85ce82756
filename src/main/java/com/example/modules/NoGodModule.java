package com.example.modules;

import com.example.config.HagsConfig;

import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;

/**
 * No-God Module
 *
 * Behavior:
 * - Watches party chat for blacklisted message word from any party member.
 * - Sends "/pc No God!"
 * - Waits, then does "/p kick <name>"
 * - Waits, then does "/p invite <name>"
 */
public class NoGodModule {

    private final Minecraft mc = Minecraft.getInstance();
    private final HagsConfig.NoGodConfig cfg;

    private Pending pending;

    public NoGodModule(HagsConfig.NoGodConfig cfg) {
        this.cfg = cfg;
    }

    public void onChatMessage(String raw) {
        if (!cfg.enabled) return;
        if (raw == null || raw.isBlank()) return;
        // While a sequence is running, further matches are dropped rather than queued.
        if (pending != null) return; // don’t stack actions

        String clean = stripFormatting(raw);

        // Must be from party chat
        if (!clean.startsWith("Party >")) return;

        // The first colon splits the sender from the message. Example: "Party > [VIP] Someone: hi"
        // is stripped to "Party >  Someone: hi", so the sender is "Someone".
        int colon = clean.indexOf(":");
        if (colon < 0) return;

        String left = clean.substring(0, colon).trim();
        String message = clean.substring(colon + 1).trim().toLowerCase(Locale.ROOT);

        String[] parts = left.split("\\s+");
        if (parts.length == 0) return;
        String sender = parts[parts.length - 1]; // last word before the colon

        // Check blacklist
        boolean hit = false;
        // Case-insensitive substring match. Null or blank entries are skipped.
        for (String w : cfg.blacklist) {
            if (w == null || w.isBlank()) continue;
            if (message.contains(w.toLowerCase(Locale.ROOT))) { hit = true; break; }
        }
        if (!hit) return;

        pending = new Pending(sender);
    }

    public void tick() {
        if (pending == null) return;
        LocalPlayer player = mc.player;
        // Losing the player or the connection drops the pending sequence instead of resuming it
        // later.
        if (player == null || player.connection == null) {
            pending = null;
            return;
        }

        // Counting down first means each stage fires when ticks reaches 0. Example: the party
        // message goes out 5 ticks after the chat line, the kick 10 ticks later, and the reinvite
        // 100 ticks after that.
        pending.ticks--;
        if (pending.ticks > 0) return;

        switch (pending.stage) {
            case MESSAGE -> {
                player.connection.sendCommand("pc No God!");
                pending.stage = Stage.KICK;
                pending.ticks = 10; // ~0.5s
            }
            case KICK -> {
                player.connection.sendCommand("p kick " + pending.player);
                pending.stage = Stage.REINVITE;
                pending.ticks = 100; // ~5s
            }
            case REINVITE -> {
                player.connection.sendCommand("p invite " + pending.player);
                // Clearing pending lets the next blacklisted message start a new sequence.
                pending = null;
            }
        }
    }

    private enum Stage {MESSAGE, KICK, REINVITE}

    private static class Pending {
        final String player;
        Stage stage = Stage.MESSAGE;
        int ticks = 5; // ~0.25s initial

        Pending(String player) {
            this.player = player;
        }
    }

    private static String stripFormatting(String raw) {
        // remove §x
        String s = raw.replaceAll("§.", "");
        // remove bracketed prefixes like [VIP+]
        s = s.replaceAll("\\[[^\\]]*\\]", "");
        return s.trim();
    }
}
