/*
 * Tops the player up to 16 ender pearls when the chat line "KUUDRA DOWN!" arrives. It counts the
 * pearls already held and sends one command asking for the difference.
 */
package com.example.modules;

import com.example.config.HagsConfig;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

public class KuudraAutoRefillModule {
    private static final String TRIGGER = "KUUDRA DOWN!";
    /**
     * This is the total to reach, not the amount to request. The request is this value minus what
     * is held.
     */
    private static final int ENDER_PEARL_TARGET = 16;

    private final HagsConfig.KuudraAutoRefillConfig cfg;

    public KuudraAutoRefillModule(HagsConfig.KuudraAutoRefillConfig cfg) {
        this.cfg = cfg != null ? cfg : new HagsConfig.KuudraAutoRefillConfig();
    }

    public boolean isEnabled() {
        return cfg.enabled;
    }

    public void onChatMessage(String raw) {
        if (!cfg.enabled || raw == null) return;

        String clean = raw.replaceAll("§.", "").trim();
        if (!clean.equals(TRIGGER)) return;

        Minecraft mc = Minecraft.getInstance();
        LocalPlayer player = mc.player;
        if (player == null) return;

        int current = getItemCount(player, "Ender Pearl");
        // Clamped at zero, so holding more than the target requests nothing. For example, 10 held
        // gives 6, and 20 held gives 0 with no command sent.
        int amount = Math.max(ENDER_PEARL_TARGET - current, 0);
        if (amount > 0) {
            player.connection.sendCommand("gfs ender_pearl " + amount);
        }
    }

    private int getItemCount(LocalPlayer player, String nameContains) {
        int count = 0;
        Inventory inventory = player.getInventory();
        for (int i = 0; i < inventory.getContainerSize(); i++) {
            ItemStack stack = inventory.getItem(i);
            if (stack.isEmpty()) continue;
            // Matches by substring of the display name, so every stack whose name contains the
            // text counts toward the total.
            if (stack.getHoverName().getString().contains(nameContains)) {
                count += stack.getCount();
            }
        }
        return count;
    }
}
