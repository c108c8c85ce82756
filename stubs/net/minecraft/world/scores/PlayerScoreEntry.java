// Stand-in for Minecraft's PlayerScoreEntry: one score holder's line of an objective.
package net.minecraft.world.scores;

/**
 * Lacks Minecraft's display and number-format fields.
 */
public record PlayerScoreEntry(String owner, int value) {}
