// Stand-in for Minecraft's Scoreboard: displayed objectives, their scores and the holders' teams.
package net.minecraft.world.scores;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Scoreboard {
    private final Map<DisplaySlot, Objective> displayed = new EnumMap<>(DisplaySlot.class);
    private final Map<Objective, Map<String, Integer>> scores = new HashMap<>();
    private final Map<String, PlayerTeam> teams = new HashMap<>();

    public Objective getDisplayObjective(DisplaySlot slot) {
        return displayed.get(slot);
    }

    public void setDisplayObjective(DisplaySlot slot, Objective objective) {
        displayed.put(slot, objective);
    }

    public void setScore(String owner, Objective objective, int value) {
        scores.computeIfAbsent(objective, o -> new LinkedHashMap<>()).put(owner, value);
    }

    public List<PlayerScoreEntry> listPlayerScores(Objective objective) {
        List<PlayerScoreEntry> out = new ArrayList<>();
        scores.getOrDefault(objective, Map.of()).forEach((owner, value) -> out.add(new PlayerScoreEntry(owner, value)));
        return out;
    }

    public PlayerTeam getPlayersTeam(String owner) {
        return teams.get(owner);
    }

    /**
     * This only remaps the holder, unlike Minecraft, which also adds the name to the team's
     * players and returns whether it joined.
     */
    public void addPlayerToTeam(String owner, PlayerTeam team) {
        teams.put(owner, team);
    }
}
