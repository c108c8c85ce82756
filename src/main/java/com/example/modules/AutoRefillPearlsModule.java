/*
 * Refills ender pearls by sending one server command once the stock runs low. While enabled, it
 * checks the inventory on every fifth call to tick, adding up the counts of all stacks whose
 * display name contains "Ender Pearl". When the total is between 1 and 3 and no refill is pending,
 * it asks for enough pearls to reach 16. The hasRefilled latch then blocks further requests until
 * the count is back at 4 or more.
 */
package com.example.modules;

import com.example.config.HagsConfig;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

public class AutoRefillPearlsModule {
 
    private final HagsConfig.AutoRefillPearlsConfig cfg;
    private static final int ENDER_PEARL_TARGET = 16;
    private static final int REFILL_THRESHOLD = 4;
    private static final int RESET_THRESHOLD = 4;
    private static final int TICK_INTERVAL = 5;
    /**
     * Latch set when a refill command is sent and cleared only once the count reaches
     * RESET_THRESHOLD, so a slow server reply does not trigger repeat requests.
     */
    private boolean hasRefilled = false;
    private int tickCounter = 0;
 
    public AutoRefillPearlsModule(HagsConfig.AutoRefillPearlsConfig cfg) {
        this.cfg = (cfg != null) ? cfg : new HagsConfig.AutoRefillPearlsConfig();
    }
 
    public boolean isEnabled() { return cfg.enabled; }
 
    public void tick() {
        if (!cfg.enabled) return;
 
        tickCounter++;
        // With an interval of 5, only calls 5, 10, 15 and so on go on to scan the inventory.
        if (tickCounter % TICK_INTERVAL != 0) return;
 
        Minecraft mc = Minecraft.getInstance();
        LocalPlayer player = mc.player;
        if (player == null) return;
 
        int currentEnderPearls = getItemCount(player, "Ender Pearl");
 
        // A count of zero never triggers, so having no pearls at all sends nothing. For example, 3
        // pearls gives 16 - 3 = 13 and sends "gfs ender_pearl 13".
        if (currentEnderPearls < REFILL_THRESHOLD && currentEnderPearls >= 1 && !hasRefilled) {
            hasRefilled = true;
            int amount = Math.max(ENDER_PEARL_TARGET - currentEnderPearls, 0);
            if (amount > 0) {
                player.connection.sendCommand("gfs ender_pearl " + amount);
            }
        }
 
        if (currentEnderPearls >= RESET_THRESHOLD) {
            hasRefilled = false;
        }
    }
 
    private int getItemCount(LocalPlayer player, String nameContains) {
        int count = 0;
        Inventory inventory = player.getInventory();
        for (int i = 0; i < inventory.getContainerSize(); i++) {
            ItemStack stack = inventory.getItem(i);
            if (stack.isEmpty()) continue;
            String name = stack.getHoverName().getString();
            // Substring match on the display name, so every stack whose name contains the text
            // adds to the total.
            if (!name.contains(nameContains)) continue;
            count += stack.getCount();
        }
        return count;
    }
}
