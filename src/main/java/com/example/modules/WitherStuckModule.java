/*
 * Shows a configurable title when one of four fixed boss lines appears in chat. onChatMessage
 * strips formatting and filters by the [BOSS] prefix and the exact lines in isStuckLine. Only then
 * does it apply the enabled flag and the cooldown before calling showTitleFromConfig. That method
 * reads text, colors and timings from cfg on every call, builds the components through
 * buildComponentWithAmpOrRgb, and hands them to the client thread.
 */
package com.example.modules;

import com.example.HarriAddonsGamingSuiteClient;
import com.example.config.HagsConfig;
import com.example.config.HagsConfigManager;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.network.chat.TextColor;

public class WitherStuckModule {

    private final Minecraft mc = Minecraft.getInstance();
    private final HagsConfig.WitherStuckConfig cfg;

    /**
     * Time of the last shown title in milliseconds; the starting value of 0 lets the first
     * matching line through.
     */
    private long lastTriggerMs = 0L;

    public WitherStuckModule(HagsConfig.WitherStuckConfig cfg) {
        this.cfg = cfg != null ? cfg : new HagsConfig.WitherStuckConfig();
    }

    public boolean isEnabled() {
        return cfg.enabled;
    }

    public void setEnabled(boolean enabled) {
        cfg.enabled = enabled;
        HagsConfigManager.save(HarriAddonsGamingSuiteClient.CONFIG);
    }

    public void onChatMessage(String raw) {
        if (raw == null || raw.isBlank()) return;

        String clean = stripFormatting(raw);

        if (!clean.startsWith("[BOSS]")) return;

        if (!isStuckLine(clean)) return;

        if (!cfg.enabled) return;

        long now = System.currentTimeMillis();
        // A negative cooldown is treated as 0, so every matching line shows the title. The
        // timestamp is recorded before the title is built, so it still counts when
        // showTitleFromConfig returns early because there is no player.
        long cd = Math.max(0L, cfg.cooldownMs);
        if (now - lastTriggerMs < cd) return;

        lastTriggerMs = now;

        showTitleFromConfig();
    }

    private boolean isStuckLine(String clean) {
        return clean.equals("[BOSS] Maxor: YOU TRICKED ME!")
            || clean.equals("[BOSS] Maxor: THAT BEAM! IT HURTS! IT HURTS!!")
            || clean.equals("[BOSS] Storm: Oof")
            || clean.equals("[BOSS] Storm: Ouch, that hurt!");
    }

    private void showTitleFromConfig() {
        if (mc.player == null) return;

        // Null texts become empty. A blank subtitle is replaced by an empty component rather than
        // a styled blank one.
        String titleRaw = cfg.titleText == null ? "" : cfg.titleText;
        String subtitleRaw = cfg.subtitleText == null ? "" : cfg.subtitleText;

        // Negative timings from the config are raised to 0.
        int fadeIn = clampNonNegative(cfg.fadeInTicks);
        int stay  = clampNonNegative(cfg.stayTicks);
        int fadeOut = clampNonNegative(cfg.fadeOutTicks);

        Component title = buildComponentWithAmpOrRgb(titleRaw, cfg.titleRgb);
        Component subtitle = subtitleRaw.isBlank()
            ? Component.empty()
            : buildComponentWithAmpOrRgb(subtitleRaw, cfg.subtitleRgb);

        mc.execute(() -> {
            if (mc.gui == null) return;
            mc.gui.setTitle(title);
            mc.gui.setSubtitle(subtitle);
            mc.gui.setTimes(fadeIn, stay, fadeOut);
        });
    }

    private static Component buildComponentWithAmpOrRgb(String raw, int rgb) {
        if (raw == null) raw = "";

        // Text that contains formatting codes keeps them and ignores rgb entirely; only plain text
        // gets the configured color.
        if (hasFormattingCodes(raw)) {
            String mcFormatted = ampToSection(raw);
            return Component.literal(mcFormatted);
        }

        // Only the low 24 bits are used, so 0xFF00FF00 becomes 0x00FF00 and any top byte is
        // dropped.
        int rgb24 = rgb & 0xFFFFFF;
        return Component.literal(raw)
            .setStyle(Style.EMPTY.withColor(TextColor.fromRgb(rgb24)));
    }

    private static boolean hasFormattingCodes(String s) {
        if (s.indexOf('§') >= 0) return true;

        // Stops one short of the end because an & needs a following code character; a trailing &
        // on its own does not count.
        for (int i = 0; i < s.length() - 1; i++) {
            char c = s.charAt(i);
            if (c == '&') {
                char code = Character.toLowerCase(s.charAt(i + 1));
                if (isValidFormatCode(code)) return true;
            }
        }
        return false;
    }

    private static String ampToSection(String s) {
        StringBuilder out = new StringBuilder(s.length());

        // Rewrites valid &-codes as §-codes and lower-cases the code letter. For example, "&AHi
        // &zx" becomes "§aHi &zx", because z is not a valid code.
        for (int i = 0; i < s.length(); i++) {
            char ch = s.charAt(i);
            if (ch == '&' && i + 1 < s.length()) {
                char code = Character.toLowerCase(s.charAt(i + 1));
                if (isValidFormatCode(code)) {
                    out.append('§').append(code);
                    i++;
                    continue;
                }
            }
            out.append(ch);
        }
        return out.toString();
    }

    /**
     * Only lower-case letters are accepted, which is why both callers lower-case the character
     * first.
     */
    private static boolean isValidFormatCode(char code) {
        return (code >= '0' && code <= '9')
            || (code >= 'a' && code <= 'f')
            || (code >= 'k' && code <= 'o')
            || code == 'r';
    }

    private static int clampNonNegative(int v) {
        return Math.max(0, v);
    }

    private static String stripFormatting(String raw) {
        return raw.replaceAll("§.", "").trim();
    }

    public void tick() {
    }
}
