// Stand-in for Minecraft's Entity: bounding box, custom name, invisibility and a random source.
package net.minecraft.world.entity;

import net.minecraft.network.chat.Component;
import net.minecraft.util.RandomSource;
import net.minecraft.world.phys.AABB;

public class Entity {
    private final RandomSource random = RandomSource.create();
    private AABB boundingBox = new AABB(0, 0, 0, 0, 0, 0);
    private Component customName;
    private boolean customNameVisible;
    private boolean invisible;

    public AABB getBoundingBox() {
        return boundingBox;
    }

    public void setBoundingBox(AABB box) {
        this.boundingBox = box;
    }

    public RandomSource getRandom() {
        return random;
    }

    public boolean hasCustomName() {
        return customName != null;
    }

    public Component getCustomName() {
        return customName;
    }

    public void setCustomName(Component name) {
        this.customName = name;
    }

    public boolean isCustomNameVisible() {
        return customNameVisible;
    }

    public void setCustomNameVisible(boolean visible) {
        this.customNameVisible = visible;
    }

    public boolean isInvisible() {
        return invisible;
    }

    public void setInvisible(boolean invisible) {
        this.invisible = invisible;
    }
}
