package com.example.modules;

import com.example.HarriAddonsGamingSuiteClient;
import com.example.config.HagsConfig;
import com.example.config.HagsConfigManager;

import java.util.regex.Pattern;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundSource;

// ──────────────────────────────────────────────────────────────────────────────
//  Bal Respawn Sound (Client Side)
//
//     Watches for the kill-reward chat message
//     "You gained +19 Bits for killing Bal!" (or +38). Once detected it starts
//     a countdown of {@link #DELAY_TICKS}; when it runs out, a chat reminder is
//     shown and a cat-meow sound is played once.
//
//     Usage pattern:
//       • Call {@link #onChatMessage(String)} for every incoming chat line.
//       • Call {@link #tick()} from your client-tick hook.
// ──────────────────────────────────────────────────────────────────────────────
public class BalRespawnSoundModule {

    private final Minecraft mc = Minecraft.getInstance();
    private final HagsConfig.BalRespawnSoundConfig cfg;

    // ── constants ─────────────────────────────────────────────────────────────

    /** Chat pattern that starts the countdown — both reward amounts. */
    private static final Pattern PATTERN =
        Pattern.compile("^You gained \\+(?:19|38) Bits for killing Bal!$");

    /** The cat-meow sound played when the countdown ends. */
    private static final Identifier CAT_MEOW =
        Identifier.fromNamespaceAndPath("minecraft", "entity.cat.ambient");

    /** Countdown length in ticks (84 seconds). */
    private static final int DELAY_TICKS = 1680;

    // ── state ─────────────────────────────────────────────────────────────────

    private int ticksRemaining = -1;

    // ── constructor ───────────────────────────────────────────────────────────

    public BalRespawnSoundModule(HagsConfig.BalRespawnSoundConfig cfg) {
        this.cfg = cfg != null ? cfg : new HagsConfig.BalRespawnSoundConfig();
    }

    // ── enable / disable ──────────────────────────────────────────────────────

    public boolean isEnabled() { return cfg.enabled; }

    public void setEnabled(boolean v) {
        cfg.enabled = v;
        HagsConfigManager.save(HarriAddonsGamingSuiteClient.CONFIG);
    }

    // ── chat listener ─────────────────────────────────────────────────────────

    public void onChatMessage(String raw) {
        if (!cfg.enabled || raw == null || raw.isBlank()) return;
        String clean = stripFormatting(raw);
        // PATTERN is anchored and used with matches(), so the whole cleaned line must be one of
        // the two messages. Other Bits amounts are ignored, and a kill during a countdown restarts
        // it from the full delay.
        if (!PATTERN.matcher(clean).matches()) return;
        // (Re)start the timer on a fresh kill.
        ticksRemaining = DELAY_TICKS;
    }

    // ── tick ──────────────────────────────────────────────────────────────────

    public void tick() {
        // -1 means idle. tick() does not check cfg.enabled, so a running countdown still finishes
        // after the module is disabled.
        if (ticksRemaining < 0) return;

        --ticksRemaining;
        // DELAY_TICKS of 1680 at 20 ticks per second is 84 seconds. Counting down from 1680, this
        // check passes on the 1680th call.
        if (ticksRemaining > 0) return;

        // Countdown finished; stop it so the reminder fires only once.
        ticksRemaining = -1;

        // The timer is already reset, so if there is no player at this point the reminder and
        // sound are lost. The sound uses no attenuation at 0,0,0 with relative set, so it plays at
        // full volume wherever the player is.
        if (mc.player == null) return;

        if (mc.gui != null && mc.player != null) {
            mc.player.sendSystemMessage(Component.literal("\u00a7eBal is Spawning!"));
        }

        // Play the cat meow
        mc.getSoundManager().play(
            new SimpleSoundInstance(
                CAT_MEOW,
                SoundSource.MASTER,
                1f, 1f,
                mc.player.getRandom(),
                false, 0,
                SoundInstance.Attenuation.NONE,
                0d, 0d, 0d,
                true
            )
        );
    }

    // ── helpers ───────────────────────────────────────────────────────────────

    private static String stripFormatting(String raw) {
        return raw.replaceAll("§.", "").trim();
    }
}
