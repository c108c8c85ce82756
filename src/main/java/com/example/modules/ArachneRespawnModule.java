package com.example.modules;

import com.example.HarriAddonsGamingSuiteClient;
import com.example.config.HagsConfig;
import com.example.config.HagsConfigManager;

import net.minecraft.client.Minecraft;

// ──────────────────────────────────────────────────────────────────────────────
//  Arachne Respawn (Client Side)
//
//     Watches for the Arachne-death message (both the plain and the Brood
//     variant) and automatically sends {@code /warp arachne}.
//
//     Death message patterns:
//       • "You were killed by Arachne's Brood"
//       • "You were killed by Arachne"
//
//     In both cases the response is the same: {@code /warp arachne}.
// ──────────────────────────────────────────────────────────────────────────────
public class ArachneRespawnModule {

    private final Minecraft mc = Minecraft.getInstance();
    private final HagsConfig.ArachneRespawnConfig cfg;

    public ArachneRespawnModule(HagsConfig.ArachneRespawnConfig cfg) {
        // A null config falls back to a fresh default, so cfg is never null after construction.
        this.cfg = cfg != null ? cfg : new HagsConfig.ArachneRespawnConfig();
    }

    public boolean isEnabled() { return cfg.enabled; }

    public void setEnabled(boolean v) {
        cfg.enabled = v;
        // Each toggle saves the whole config right away.
        HagsConfigManager.save(HarriAddonsGamingSuiteClient.CONFIG);
    }

    // ── chat listener ─────────────────────────────────────────────────────────

    public void onChatMessage(String raw) {
        if (!cfg.enabled || raw == null || raw.isBlank()) return;

        String clean = stripFormatting(raw);
        // Matching uses contains, so the death text can sit anywhere in the line.
        if (!isArachneDeathMessage(clean)) return;

        // With no player or connection the warp is dropped, not queued.
        if (mc.player != null && mc.player.connection != null) {
            mc.player.connection.sendCommand("warp arachne");
        }
    }

    // ── helpers ───────────────────────────────────────────────────────────────

    private static boolean isArachneDeathMessage(String clean) {
        // Matches both the plain "Arachne" and the "Arachne's Brood" variants.
        // "Arachne's Brood" contains "You were killed by Arachne" as a prefix,
        // so the second check covers both — but we list both explicitly for clarity.
        return clean.contains("You were killed by Arachne's Brood")
            || clean.contains("You were killed by Arachne");
    }

    private static String stripFormatting(String raw) {
        // Removes each § and the character after it, then trims, so "§cYou were killed by Arachne"
        // becomes "You were killed by Arachne".
        return raw.replaceAll("§.", "").trim();
    }
}
