/*
 * Decides whether an item is a spawned pet by reading its tooltip, and draws a 16-pixel outline
 * around a container slot. Callers check isEnabled, test each slot's stack with isEquippedPet, and
 * call highlightSlot for the matches while the screen renders.
 */
package com.example.modules;

import com.example.config.HagsConfig;

import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

public class PetHighlightModule {

    private final HagsConfig.PetHighlightConfig cfg;

    public PetHighlightModule(HagsConfig.PetHighlightConfig cfg) {
        // A null config is replaced by a fresh default one, so cfg is never null after
        // construction.
        this.cfg = cfg != null ? cfg : new HagsConfig.PetHighlightConfig();
    }

    public boolean isEnabled() {
        return cfg.enabled;
    }

    public boolean isEquippedPet(ItemStack stack) {
        if (stack.isEmpty()) {
            return false;
        }
        List<Component> tooltipLines = stack.getTooltipLines(Item.TooltipContext.EMPTY, null, TooltipFlag.NORMAL);
        for (Component line : tooltipLines) {
            // Formatting codes (§ plus one character) are removed first so the phrase is still
            // found in colored text, e.g. "§eClick to despawn!" becomes "Click to despawn!".
            String text = line.getString().replaceAll("§.", "").trim();
            if (text.contains("Click to despawn")) {
                return true;
            }
        }
        return false;
    }

    public void highlightSlot(GuiGraphicsExtractor graphics, Slot slot, int screenX, int screenY) {
        // slot.x and slot.y are relative to the container, so the screen origin is added. The four
        // fills below draw the top, bottom, left and right edges of the 16x16 slot, each 1 pixel
        // wide, in a fixed ARGB color, leaving the interior untouched.
        int x = screenX + slot.x;
        int y = screenY + slot.y;
        int color = 0xFFFFD700;
        graphics.fill(x, y, x + 16, y + 1, color);
        graphics.fill(x, y + 15, x + 16, y + 16, color);
        graphics.fill(x, y, x + 1, y + 16, color);
        graphics.fill(x + 15, y, x + 16, y + 16, color);
    }
}
