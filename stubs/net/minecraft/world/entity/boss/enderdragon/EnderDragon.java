// Stand-in for Minecraft's EnderDragon: the body and its eight part entities, held in an array field.
package net.minecraft.world.entity.boss.enderdragon;

import net.minecraft.world.entity.Entity;

public class EnderDragon extends Entity {
    private final Entity[] subEntities = new Entity[8];

    public EnderDragon() {
        for (int i = 0; i < subEntities.length; i++) subEntities[i] = new Entity();
    }

    public Entity[] getSubEntities() {
        return subEntities;
    }
}
