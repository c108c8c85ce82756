// Stand-in for Minecraft's Player: a named entity with an inventory.
package net.minecraft.world.entity.player;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;

public class Player extends Entity {
    private final Component name;
    private final Inventory inventory = new Inventory();

    public Player(String name) {
        this.name = Component.literal(name);
    }

    public Component getName() {
        return name;
    }

    public Inventory getInventory() {
        return inventory;
    }
}
