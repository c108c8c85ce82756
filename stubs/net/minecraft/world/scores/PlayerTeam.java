// Stand-in for Minecraft's PlayerTeam: the prefix and suffix shown around a member's name.
package net.minecraft.world.scores;

import net.minecraft.network.chat.Component;

/**
 * Unlike Minecraft's team, this one has no name, scoreboard or member list.
 */
public class PlayerTeam {
    private Component prefix = Component.empty();
    private Component suffix = Component.empty();

    public Component getPlayerPrefix() {
        return prefix;
    }

    public void setPlayerPrefix(Component prefix) {
        this.prefix = prefix;
    }

    public Component getPlayerSuffix() {
        return suffix;
    }

    public void setPlayerSuffix(Component suffix) {
        this.suffix = suffix;
    }
}
