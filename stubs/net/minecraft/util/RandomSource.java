// Stand-in for Minecraft's RandomSource: entities carry one and sounds take one; nothing here draws from it.
package net.minecraft.util;

public final class RandomSource {
    public static RandomSource create() {
        return new RandomSource();
    }
}
