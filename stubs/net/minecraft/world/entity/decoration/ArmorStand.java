// Stand-in for Minecraft's ArmorStand: the entity that carries floating name tags.
package net.minecraft.world.entity.decoration;

import net.minecraft.world.entity.Entity;

public class ArmorStand extends Entity {}
