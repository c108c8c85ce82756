// Stand-in for Minecraft's ContainerInput: the kind of slot click.
package net.minecraft.world.inventory;

public enum ContainerInput {
    PICKUP
}
