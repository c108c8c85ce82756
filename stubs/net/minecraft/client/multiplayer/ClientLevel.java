// Stand-in for Minecraft's ClientLevel: the entities around the player, the world clock and the scoreboard.
package net.minecraft.client.multiplayer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.scores.Scoreboard;

public class ClientLevel {
    private final List<Entity> entities = new CopyOnWriteArrayList<>();
    private final Scoreboard scoreboard = new Scoreboard();
    private long clockTime;

    public void addEntity(Entity entity) {
        entities.add(entity);
    }

    public void removeEntity(Entity entity) {
        entities.remove(entity);
    }

    public Iterable<Entity> entitiesForRendering() {
        return entities;
    }

    public long getDefaultClockTime() {
        return clockTime;
    }

    /** One client tick of world time. */
    public void tickTime() {
        clockTime++;
    }

    public Scoreboard getScoreboard() {
        return scoreboard;
    }
}
