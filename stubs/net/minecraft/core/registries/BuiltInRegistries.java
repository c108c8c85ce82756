// Stand-in for Minecraft's BuiltInRegistries: the item registry, mapping items to their ids.
package net.minecraft.core.registries;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;

public final class BuiltInRegistries {
    public static final ItemRegistry ITEM = new ItemRegistry();

    private BuiltInRegistries() {}

    public static final class ItemRegistry {
        private static final Identifier AIR = Identifier.withDefaultNamespace("air");
        private final Map<Item, Identifier> keys = new HashMap<>();
        private final Map<Identifier, Item> items = new HashMap<>();

        /** The item registered under this id; the first lookup registers it, as the game does at start. */
        public Item getValue(Identifier id) {
            // Any unknown id yields a new item here; the game's registry returns air for it.
            return items.computeIfAbsent(id, k -> {
                Item item = new Item();
                keys.put(item, k);
                return item;
            });
        }

        /** An item that was never registered counts as air, the registry's default. */
        public Identifier getKey(Item item) {
            return keys.getOrDefault(item, AIR);
        }
    }
}
