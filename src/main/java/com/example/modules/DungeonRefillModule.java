/*
 * Tops up three items by sending chat commands when one of a set of chat lines appears.
 * onChatMessage counts the items in the inventory by display name and works out each shortfall to
 * its target. Then, per the configured mode, it sends the first command at once and queues the
 * rest with delays. tick must run once per client tick; it counts queued commands down and sends
 * each one when its delay ends. A new trigger clears the queue.
 */
package com.example.modules;

import com.example.config.HagsConfig;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

public class DungeonRefillModule {

    /**
     * Delays are in client ticks, 20 per second. The second and third commands of a mode go out 40
     * and 80 ticks after the trigger.
     */
    private static final int DELAY_TICKS       = 40;   // 2s
    private static final int DELAY2_TICKS      = 80;   // 4s for ALL

    private static final int ENDER_PEARL_TARGET   = 16;
    private static final int SUPERBOOM_TNT_TARGET = 64;
    private static final int TRAP_TARGET          = 64;

    private static final Set<String> TRIGGERS = Set.of(
            "[BOSS] Bonzo: Alright, maybe I'm just weak after all..",
            "[BOSS] Scarf: Whatever...",
            "[BOSS] The Professor: What?! My Guardian power is unbeatable!",
            "                        The Catacombs - Floor IV",
            "                Master Mode The Catacombs - Floor IV",
            "[BOSS] Sadan: I'm sorry, but I need to concentrate. I wish it didn't have to come to this.",
            "[BOSS] Necron: All this, for nothing..."
    );

    /**
     * Unlike the exact lines above, this text only needs to appear somewhere in the cleaned
     * message.
     */
    private static final String LIVID_CONTAINS =
            "Livid: Impossible! How did you figure out which one I was?!";

    private final HagsConfig.DungeonRefillConfig cfg;

    // Queue of pending commands to send after a delay
    private record PendingCommand(String command, int ticksRemaining) {}
    /**
     * Holds only delayed commands with their remaining ticks.
     */
    private final Deque<PendingCommand> queue = new ArrayDeque<>();

    public DungeonRefillModule(HagsConfig.DungeonRefillConfig cfg) {
        this.cfg = cfg != null ? cfg : new HagsConfig.DungeonRefillConfig();
    }

    public boolean isEnabled() { return cfg.mode != HagsConfig.RefillMode.DISABLED; }

    // ------------------------------------------------------------------ Tick

    public void tick() {
        if (queue.isEmpty()) return;

        Minecraft mc = Minecraft.getInstance();
        LocalPlayer player = mc.player;
        // With no player the countdown pauses, since nothing is decremented until a player exists
        // again.
        if (player == null) return;

        // Counts every queued command down by one. A command queued with 40 ticks is sent on the
        // 40th call, and the others are kept in their original order.
        Deque<PendingCommand> next = new ArrayDeque<>();
        for (PendingCommand pending : queue) {
            int remaining = pending.ticksRemaining() - 1;
            if (remaining <= 0) {
                // Send the command via the client packet listener
                player.connection.sendCommand(pending.command());
            } else {
                next.add(new PendingCommand(pending.command(), remaining));
            }
        }
        queue.clear();
        queue.addAll(next);
    }

    // ------------------------------------------------------------------ Chat

    public void onChatMessage(String raw) {
        if (cfg.mode == HagsConfig.RefillMode.DISABLED || raw == null) return;

        // § and the character after it form a formatting code, so every such pair is removed
        // before comparing.
        String clean = raw.replaceAll("§.", "").trim();

        // Triggers are compared trimmed, since the message itself is trimmed
        boolean matched = TRIGGERS.stream().anyMatch(t -> t.trim().equals(clean)) || clean.contains(LIVID_CONTAINS);
        if (!matched) return;

        Minecraft mc = Minecraft.getInstance();
        LocalPlayer player = mc.player;
        if (player == null) return;

        int pearls     = getItemCount(player, "Ender Pearl");
        int superboom  = getItemCount(player, "Superboom TNT");
        int traps      = getItemCount(player, "Trap");

        // Shortfalls never go below zero. Holding 20 pearls against a target of 16 gives 0 needed,
        // and schedule then skips that command.
        int pearlsNeeded    = Math.max(ENDER_PEARL_TARGET   - pearls,    0);
        int superboomNeeded = Math.max(SUPERBOOM_TNT_TARGET - superboom, 0);
        int trapsNeeded     = Math.max(TRAP_TARGET          - traps,     0);

        // Clearing drops delayed commands from an earlier trigger, so only the latest trigger's
        // commands remain.
        queue.clear();

        // Delays count from the trigger, not from the previous command. In ALL, the trap command
        // still waits 80 ticks even when the superboom one was skipped.
        switch (cfg.mode) {
            case ENDERPEARLS:
                schedule("gfs ender_pearl " + pearlsNeeded, 0);
                break;
            case SUPERBOOM:
                schedule("gfs superboom_tnt " + superboomNeeded, 0);
                break;
            case TRAPS:
                schedule("gfs trap " + trapsNeeded, 0);
                break;
            case ENDERPEARLS_SUPERBOOM:
                schedule("gfs ender_pearl " + pearlsNeeded,    0);
                schedule("gfs superboom_tnt " + superboomNeeded, DELAY_TICKS);
                break;
            case ENDERPEARLS_TRAPS:
                schedule("gfs ender_pearl " + pearlsNeeded, 0);
                schedule("gfs trap "        + trapsNeeded,  DELAY_TICKS);
                break;
            case SUPERBOOM_TRAPS:
                schedule("gfs superboom_tnt " + superboomNeeded, 0);
                schedule("gfs trap "          + trapsNeeded,     DELAY_TICKS);
                break;
            case ALL:
                schedule("gfs ender_pearl "    + pearlsNeeded,    0);
                schedule("gfs superboom_tnt "  + superboomNeeded,  DELAY_TICKS);
                schedule("gfs trap "           + trapsNeeded,     DELAY2_TICKS);
                break;
        }
    }

    private void schedule(String command, int delayTicks) {
        // An item already at its target needs nothing, so no request for 0 is sent.
        if (command.endsWith(" 0")) return;
        // A delay of 0 or less sends at once, and nothing is sent if there is no player.
        if (delayTicks <= 0) {
            Minecraft mc = Minecraft.getInstance();
            if (mc.player != null) mc.player.connection.sendCommand(command);
        } else {
            queue.add(new PendingCommand(command, delayTicks));
        }
    }

    // ------------------------------------------------------------------ Helpers

    private int getItemCount(LocalPlayer player, String nameContains) {
        // Sums stack sizes over every slot the inventory reports, for each item whose display name
        // contains the given text anywhere. Names with extra words around that text also count.
        int count = 0;
        Inventory inventory = player.getInventory();
        for (int i = 0; i < inventory.getContainerSize(); i++) {
            ItemStack stack = inventory.getItem(i);
            if (!stack.isEmpty() && stack.getHoverName().getString().contains(nameContains)) {
                count += stack.getCount();
            }
        }
        return count;
    }
}
