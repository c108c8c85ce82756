// Stand-in for Minecraft's Item: an item type, named by its id in BuiltInRegistries.ITEM.
package net.minecraft.world.item;

public class Item {
    public interface TooltipContext {
        TooltipContext EMPTY = new TooltipContext() {};
    }
}
