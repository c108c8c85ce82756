package com.example.modules;

import com.example.HarriAddonsGamingSuiteClient;
import com.example.config.HagsConfig;
import com.example.config.HagsConfigManager;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;

// ──────────────────────────────────────────────────────────────────────────────
//  Bacte Phase Announcer (Client Side)
//
//     Scans every incoming chat message for Bacte phase messages. Each message
//     leaks the boss name progressively ("B is vulnerable!", "Ba is vulnerable!",
//     etc.) so the module matches against an exact set of messages. When a
//     message matches, it sends the corresponding {@code /ac} phase announcement
//     command via the player's network connection.
//
//     Trigger table:
//       "B is vulnerable!! Strike it while it's smol!"   → /ac Bacte fight started! Phase 1/4
//       "Ba is vulnerable!! Strike it while it's smol!"  → /ac Bacte is on Phase 2/4
//       "Bac is vulnerable!! Strike it while it's smol!" → /ac Bacte is now on Phase 3/4
//       "Bact is vulnerable!! Strike it while it's smol!"→ /ac Bacte has advanced to Phase 4/4
//       "Bacte is vulnerable!! Strike it while it's smol!"→ /ac Bacte is now dead.
// ──────────────────────────────────────────────────────────────────────────────
public class BactePhaseAnnouncerModule {

    private final Minecraft mc = Minecraft.getInstance();
    private final HagsConfig.BactePhaseAnnouncerConfig cfg;

    /* ---- Chat trigger → /ac command map ---- */

    /**
     * Each key is the exact chat message (after stripping §-codes and
     * surrounding whitespace) that identifies a phase.
     */
    private static final Map<String, String> TRIGGERS = new LinkedHashMap<>();
    static {
        // Keys are compared whole, so extra text, other punctuation or a cut-off line sends
        // nothing. Values are command text without the leading slash.
        TRIGGERS.put("B is vulnerable!! Strike it while it's smol!",
            "ac Bacte fight started! Phase 1/4");
        TRIGGERS.put("Ba is vulnerable!! Strike it while it's smol!",
            "ac Bacte is on Phase 2/4");
        TRIGGERS.put("Bac is vulnerable!! Strike it while it's smol!",
            "ac Bacte is now on Phase 3/4");
        TRIGGERS.put("Bact is vulnerable!! Strike it while it's smol!",
            "ac Bacte has advanced to Phase 4/4");
        TRIGGERS.put("Bacte is vulnerable!! Strike it while it's smol!",
            "ac Bacte is now dead.");
    }

    /**
     * A null config falls back to a fresh default, so cfg is never null afterwards.
     */
    public BactePhaseAnnouncerModule(HagsConfig.BactePhaseAnnouncerConfig cfg) {
        this.cfg = cfg != null ? cfg : new HagsConfig.BactePhaseAnnouncerConfig();
    }

    public boolean isEnabled() { return cfg.enabled; }

    public void setEnabled(boolean v) {
        cfg.enabled = v;
        // Each toggle writes the whole config at once.
        HagsConfigManager.save(HarriAddonsGamingSuiteClient.CONFIG);
    }

    // ── chat listener ─────────────────────────────────────────────────────────

    /**
     * Inspect an incoming chat message and fire the appropriate /ac phase
     * announcement if it matches a Bacte vulnerability trigger.
     */
    public void onChatMessage(String raw) {
        if (!cfg.enabled || raw == null || raw.isBlank()) return;
        // A trigger that arrives with no player or connection is dropped, not replayed.
        if (mc.player == null || mc.player.connection == null) return;

        // Stripping first lets coloured versions of the same line hit the same key. For example,
        // "§cB is vulnerable!! Strike it while it's smol!" maps to phase 1.
        String clean = stripFormatting(raw);
        String command = TRIGGERS.get(clean);
        if (command == null) return;

        // Every matching line sends one command, and a repeated line sends it again.
        mc.player.connection.sendCommand(command);
    }

    // ── helpers ───────────────────────────────────────────────────────────────

    private static String stripFormatting(String raw) {
        return raw.replaceAll("§.", "").trim();
    }
}
