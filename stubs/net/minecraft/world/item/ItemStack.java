// Stand-in for Minecraft's ItemStack: an item, a count, a custom name, lore lines and the glint.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(null, 0);

    private final Item item;
    private int count;
    private Component customName;
    private List<Component> lore = List.of();
    private boolean foil;

    public ItemStack(Item item, int count) {
        this.item = item;
        this.count = count;
    }

    public Item getItem() {
        return item;
    }

    public boolean isEmpty() {
        return item == null || count <= 0;
    }

    public int getCount() {
        return isEmpty() ? 0 : count;
    }

    /** The custom name, else the item's id path, as the game falls back to the item's own name. */
    public Component getHoverName() {
        if (customName != null) return customName;
        return Component.literal(isEmpty() ? "Air" : BuiltInRegistries.ITEM.getKey(item).getPath());
    }

    public ItemStack setHoverName(Component name) {
        this.customName = name;
        return this;
    }

    public ItemStack setLore(List<Component> lines) {
        this.lore = List.copyOf(lines);
        return this;
    }

    public boolean hasFoil() {
        return foil;
    }

    public ItemStack setFoil(boolean foil) {
        this.foil = foil;
        return this;
    }

    /**
     * Only the name and lore lines; the game adds further lines, such as enchantments and
     * attributes.
     */
    public List<Component> getTooltipLines(Item.TooltipContext context, Player player, TooltipFlag flag) {
        List<Component> lines = new ArrayList<>();
        lines.add(getHoverName());
        lines.addAll(lore);
        return lines;
    }

    public ItemStack copy() {
        if (isEmpty()) return EMPTY;
        ItemStack copy = new ItemStack(item, count);
        copy.customName = customName;
        copy.lore = lore;
        copy.foil = foil;
        return copy;
    }

    /** Same item, count, name, lore and glint. */
    public static boolean matches(ItemStack a, ItemStack b) {
        // Names and lore compare by text only, so stacks differing just in colour match here; the
        // game compares full components.
        if (a.isEmpty() || b.isEmpty()) return a.isEmpty() && b.isEmpty();
        return a.item == b.item && a.count == b.count && a.foil == b.foil
                && Objects.equals(text(a.customName), text(b.customName))
                && a.lore.stream().map(Component::getString).toList()
                        .equals(b.lore.stream().map(Component::getString).toList());
    }

    private static String text(Component c) {
        return c == null ? null : c.getString();
    }
}
