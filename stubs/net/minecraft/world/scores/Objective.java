// Stand-in for Minecraft's Objective: a scoreboard objective with its shown title.
package net.minecraft.world.scores;

import net.minecraft.network.chat.Component;

public class Objective {
    private final Component displayName;

    /**
     * Unlike Minecraft's objective, this one has only a display name.
     */
    public Objective(Component displayName) {
        this.displayName = displayName;
    }

    public Component getDisplayName() {
        return displayName;
    }
}
