/*
 * Shows how many ticks are left in the current 40-tick cycle of the level's clock, drawn just
 * below the screen centre. tick recomputes the count whenever the clock value changes and resets
 * both fields when no level is loaded. render draws nothing while ticks is -1.
 */
package com.example.modules;

import com.example.config.HagsConfig;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;

public class TickTimerModule {

    private final HagsConfig.TickTimerConfig cfg;

    /**
     * -1 in both fields means no level; ticks stays -1 until a clock value has been read.
     */
    private int ticks = -1;
    private long lastWorldTime = -1L;

    public TickTimerModule(HagsConfig.TickTimerConfig cfg) {
        this.cfg = cfg != null ? cfg : new HagsConfig.TickTimerConfig();
    }

    public boolean isEnabled() {
        return cfg.enabled;
    }

    public void tick() {
        if (!cfg.enabled) return;

        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null) {
            ticks = -1;
            lastWorldTime = -1L;
            return;
        }

        long time = mc.level.getDefaultClockTime();

        if (time != lastWorldTime) {
            // Counts down from 40 to 1. A clock of 1234 leaves 1234 % 40 = 34, so 6 is shown; at
            // 1240 the remainder is 0, so 40 is shown.
            ticks = (int)(40L - (time % 40L));
            if (ticks <= 0) ticks = 40;
            lastWorldTime = time;
        }
    }

    public void render(GuiGraphicsExtractor guiGraphics) {
        if (!cfg.enabled || ticks == -1) return;

        Minecraft mc = Minecraft.getInstance();

        int color;
        // Three colors: one for 5 ticks or fewer, another for 6 to 10, and a third above 10.
        if (ticks <= 5) {
            color = 0xFFFF5555;
        } else if (ticks <= 10) {
            color = 0xFFFFAA00;
        } else {
            color = 0xFF55FF55;
        }

        String text = String.valueOf(ticks);

        int screenW = mc.getWindow().getGuiScaledWidth();
        int screenH = mc.getWindow().getGuiScaledHeight();

        int textWidth = mc.font.width(text);

        // Centred horizontally using half the text width, and placed 10 scaled pixels below the
        // middle.
        int x = (screenW / 2) - (textWidth / 2);
        int y = (screenH / 2) + 10;

        guiGraphics.text(mc.font, text, x, y, color);
    }
}
