/*
 * Tops up three consumable items to fixed targets by sending gfs commands, with amounts computed
 * from the player's inventory. refill counts each item by display-name substring, picks commands
 * from cfg.mode and passes them to schedule, which sends a command with no delay at once and
 * queues the rest. tick must be called once per client tick to count queued commands down and send
 * them when due. In the combined modes the second and third commands go out DELAY_TICKS and
 * DELAY2_TICKS ticks after the first.
 */
package com.example.modules;

import com.example.config.HagsConfig;

import java.util.ArrayDeque;
import java.util.Deque;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

public class RefillModule {

    /**
     * A queued command and the number of tick calls left before it is sent.
     */
    private record PendingCommand(String command, int ticksRemaining) {}
    private static final int DELAY_TICKS = 40;
    private static final int DELAY2_TICKS = 80;

    private static final int ENDER_PEARL_TARGET = 16;
    private static final int SUPERBOOM_TNT_TARGET = 64;
    private static final int TRAP_TARGET = 64;

    private final HagsConfig.RefillConfig cfg;
    /**
     * Holds only delayed commands; anything with a zero delay is sent directly by schedule.
     */
    private final Deque<PendingCommand> queue = new ArrayDeque<>();

    public RefillModule(HagsConfig.RefillConfig cfg) {
        this.cfg = cfg != null ? cfg : new HagsConfig.RefillConfig();
    }

    public boolean isEnabled() {
        return cfg.mode != HagsConfig.RefillMode.DISABLED;
    }

    public void tick() {
        if (queue.isEmpty()) return;

        Minecraft mc = Minecraft.getInstance();
        LocalPlayer player = mc.player;
        if (player == null) return;

        // The queue is rebuilt rather than edited in place. Each entry loses one tick, entries
        // that reach zero are sent, and the rest are copied into next. A command queued with 40
        // ticks is sent on the 40th call.
        Deque<PendingCommand> next = new ArrayDeque<>();
        for (PendingCommand pending : queue) {
            int remaining = pending.ticksRemaining() - 1;
            if (remaining <= 0) {
                player.connection.sendCommand(pending.command());
            } else {
                next.add(new PendingCommand(pending.command(), remaining));
            }
        }

        queue.clear();
        queue.addAll(next);
    }

    public void refill() {
        if (cfg.mode == HagsConfig.RefillMode.DISABLED) return;

        Minecraft mc = Minecraft.getInstance();
        LocalPlayer player = mc.player;
        if (player == null) return;

        int pearls = getItemCount(player, "Ender Pearl");
        int superboom = getItemCount(player, "Superboom TNT");
        int traps = getItemCount(player, "Trap");

        // Clamped at zero so a surplus never gives a negative amount. For example, 10 pearls gives
        // "gfs ender_pearl 6", while 20 pearls gives "gfs ender_pearl 0", which schedule then
        // drops.
        int pearlsNeeded = Math.max(ENDER_PEARL_TARGET - pearls, 0);
        int superboomNeeded = Math.max(SUPERBOOM_TNT_TARGET - superboom, 0);
        int trapsNeeded = Math.max(TRAP_TARGET - traps, 0);

        // Clearing first means a second refill call discards any commands still waiting from the
        // previous one.
        queue.clear();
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
                schedule("gfs ender_pearl " + pearlsNeeded, 0);
                schedule("gfs superboom_tnt " + superboomNeeded, DELAY_TICKS);
                break;
            case ENDERPEARLS_TRAPS:
                schedule("gfs ender_pearl " + pearlsNeeded, 0);
                schedule("gfs trap " + trapsNeeded, DELAY_TICKS);
                break;
            case SUPERBOOM_TRAPS:
                schedule("gfs superboom_tnt " + superboomNeeded, 0);
                schedule("gfs trap " + trapsNeeded, DELAY_TICKS);
                break;
            case ALL:
                schedule("gfs ender_pearl " + pearlsNeeded, 0);
                schedule("gfs superboom_tnt " + superboomNeeded, DELAY_TICKS);
                schedule("gfs trap " + trapsNeeded, DELAY2_TICKS);
                break;
        }
    }

    private void schedule(String command, int delayTicks) {
        // An item already at its target needs nothing, so no request for 0 is sent.
        if (command.endsWith(" 0")) return;
        // A zero delay sends at once; without a player the command is dropped, not queued.
        if (delayTicks <= 0) {
            Minecraft mc = Minecraft.getInstance();
            if (mc.player != null) {
                mc.player.connection.sendCommand(command);
            }
        } else {
            queue.add(new PendingCommand(command, delayTicks));
        }
    }

    /**
     * Sums stack sizes across every inventory slot whose display name contains the given text. So
     * "Trap" also counts any item whose name merely includes that word, and several partial stacks
     * add up.
     */
    private int getItemCount(LocalPlayer player, String nameContains) {
        int count = 0;
        Inventory inventory = player.getInventory();
        for (int i = 0; i < inventory.getContainerSize(); i++) {
            ItemStack stack = inventory.getItem(i);
            if (stack.isEmpty()) continue;
            String name = stack.getHoverName().getString();
            if (name.contains(nameContains)) {
                count += stack.getCount();
            }
        }
        return count;
    }
}
