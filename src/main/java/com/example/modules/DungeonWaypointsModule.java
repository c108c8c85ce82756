/*
 * Keeps a list of box waypoints, draws them in the world and saves them to a JSON file. The list
 * is static and shared. The static add, remove and clear methods change it, write the whole list
 * to disk at once and report to the player, while load, run from init, appends what the file
 * holds. render draws every waypoint in the configured color and opacity as lines or filled faces,
 * optionally through walls. It draws only when enabled and, if the filter is on, only when the
 * sidebar mentions The Catacombs. debugScoreboard prints what that check sees.
 */
package com.example.modules;

import com.example.HarriAddonsGamingSuiteClient;
import com.example.config.HagsConfig;
import com.example.config.HagsConfigManager;
import com.example.utils.Waypoint;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.world.scores.DisplaySlot;
import net.minecraft.world.scores.Objective;
import net.minecraft.world.scores.PlayerScoreEntry;
import net.minecraft.world.scores.PlayerTeam;
import net.minecraft.world.scores.Scoreboard;

import org.joml.Matrix4f;
import org.lwjgl.opengl.GL11;

public class DungeonWaypointsModule {

    private static final String FILE_PATH = "./config/hags-waypoints.json";
    private static final String JSON_KEY  = "waypoints";

    /**
     * A copy-on-write list lets render iterate a snapshot while commands add or remove entries.
     */
    public static final CopyOnWriteArrayList<Waypoint> waypoints
            = new CopyOnWriteArrayList<>();

    private final HagsConfig.DungeonWaypointsConfig cfg;

    public DungeonWaypointsModule(HagsConfig.DungeonWaypointsConfig cfg) {
        this.cfg = cfg != null ? cfg : new HagsConfig.DungeonWaypointsConfig();
    }

    /**
     * load adds to the list without clearing it, so each call appends the file's waypoints again.
     */
    public void init() {
        load();
    }

    public void tick() {}

    // ------------------------------------------------------------------ Render

    public void render(PoseStack poseStack, Camera camera,
                       MultiBufferSource.BufferSource buffers) {
        if (!cfg.enabled) return;
        if (waypoints.isEmpty()) return;

        // dungeonOnly filter — only render in dungeon
        if (cfg.dungeonOnlyFilter && !isInDungeon()) return;

        // The same color and opacity from config are passed for every waypoint.
        Matrix4f mat = poseStack.last().pose();
        int r = cfg.nextWaypointColorR;
        int g = cfg.nextWaypointColorG;
        int b = cfg.nextWaypointColorB;
        int a = cfg.opacity;

        if (cfg.filled) {
            renderFilled(mat, buffers, r, g, b, a);
        } else {
            renderOutline(mat, buffers, r, g, b, a);
        }
    }

    private void renderOutline(Matrix4f mat, MultiBufferSource.BufferSource buffers,
                               int r, int g, int b, int a) {
        // Flushing lines already buffered first keeps them drawn with the normal depth state, not
        // the one changed below.
        buffers.endBatch(RenderTypes.lines());

        if (cfg.throughWall) GL11.glDisable(GL11.GL_DEPTH_TEST);

        VertexConsumer vc = buffers.getBuffer(RenderTypes.lines());
        for (Waypoint w : waypoints) w.renderOutline(mat, vc, r, g, b, a);
        // This flush draws the waypoints while depth testing is still off. Without it, they would
        // be drawn later, after depth testing is turned back on.
        buffers.endBatch(RenderTypes.lines());

        if (cfg.throughWall) GL11.glEnable(GL11.GL_DEPTH_TEST);
    }

    private void renderFilled(Matrix4f mat, MultiBufferSource.BufferSource buffers,
                              int r, int g, int b, int a) {
        buffers.endBatch(RenderTypes.debugQuads());

        if (cfg.throughWall) GL11.glDisable(GL11.GL_DEPTH_TEST);
        // Depth writes are off for the translucent faces so they do not hide one another. Both
        // states are restored once the batch is flushed.
        GL11.glDepthMask(false);

        VertexConsumer vc = buffers.getBuffer(RenderTypes.debugQuads());
        for (Waypoint w : waypoints) w.addFilledFaces(mat, vc, r, g, b, a);
        buffers.endBatch(RenderTypes.debugQuads());

        GL11.glDepthMask(true);
        if (cfg.throughWall) GL11.glEnable(GL11.GL_DEPTH_TEST);
    }

    // ------------------------------------------------------------------ Config

    public boolean isEnabled()           { return cfg.enabled; }
    public void    setEnabled(boolean v) {
        cfg.enabled = v;
        HagsConfigManager.save(HarriAddonsGamingSuiteClient.CONFIG);
    }

    // ------------------------------------------------------------------ Waypoint management

    public static void addWaypointAt(double x, double y, double z) {
        if (waypointExists(x, y, z)) {
            // The (int) casts truncate toward zero, so an x of -3.7 shows as -3.
            msg("Waypoint already exists at " + (int) x + " " + (int) y + " " + (int) z + ".");
            return;
        }
        // Use configured default color stored in config
        HagsConfig.DungeonWaypointsConfig cfg =
                HarriAddonsGamingSuiteClient.CONFIG.dungeonWaypoints;
        // Being static, this reads the global config rather than an instance's. Each 0-255 channel
        // is scaled to 0-1, so 255 gives 1.0 and 51 gives 0.2.
        float r = cfg.nextWaypointColorR / 255f;
        float g = cfg.nextWaypointColorG / 255f;
        float b = cfg.nextWaypointColorB / 255f;
        // The size values dx, dy and dz are 1.0, alpha is 1.0 and throughWall is false, matching
        // the keys load reads. The list is saved right away.
        waypoints.add(new Waypoint(x, y, z, 1.0, 1.0, 1.0, r, g, b, 1.0f, false));
        save();
        msg("Waypoint added at " + (int) x + " " + (int) y + " " + (int) z + ".");
    }

    /**
     * Returns the first waypoint whose samePosition accepts the coordinates, or null.
     * waypointExists and removeWaypoint both rely on it.
     */
    public static Waypoint getWaypoint(double x, double y, double z) {
        for (Waypoint w : waypoints) {
            if (w.samePosition(x, y, z)) return w;
        }
        return null;
    }

    public static boolean waypointExists(double x, double y, double z) {
        return getWaypoint(x, y, z) != null;
    }

    public static void removeWaypoint(double x, double y, double z) {
        Waypoint w = getWaypoint(x, y, z);
        if (w == null) {
            msg("No waypoint at " + (int) x + " " + (int) y + " " + (int) z + ".");
            return;
        }
        waypoints.remove(w);
        save();
        msg("Waypoint removed at " + (int) x + " " + (int) y + " " + (int) z + ".");
    }

    public static void clearAll() {
        // The count is taken before clearing so the message reports how many were removed, and the
        // now empty list is still saved.
        int count = waypoints.size();
        waypoints.clear();
        save();
        msg("Cleared " + count + " waypoint(s).");
    }

    // ------------------------------------------------------------------ Persistence

    public static void save() {
        // Writes {"waypoints": [...]} with each Waypoint turned into JSON by Gson from its fields.
        // load reads back the same key.
        JsonObject root = new JsonObject();
        root.add(JSON_KEY, new Gson().toJsonTree(waypoints));
        // The path is relative to the working directory and the file is overwritten. A failed write
        // is told to the player, since the change will not outlive the session.
        try (FileWriter fw = new FileWriter(FILE_PATH)) {
            fw.write(root.toString());
        } catch (IOException e) {
            msg("Could not save waypoints: " + e.getMessage());
        }
    }

    public static void load() {
        String json;
        try {
            // A missing or unreadable file, like malformed JSON below, just returns and leaves the
            // list as it is, so a first run starts empty.
            json = new String(Files.readAllBytes(Paths.get(FILE_PATH)));
        } catch (IOException ignored) { return; }

        JsonObject root;
        try { root = new Gson().fromJson(json, JsonObject.class); }
        catch (Exception ignored) { return; }
        // An empty file parses to null
        if (root == null) return;

        JsonElement element = root.get(JSON_KEY);
        // Only a JSON array under the key is read; any other shape is ignored.
        if (element == null || !element.isJsonArray()) return;

        for (JsonElement el : element.getAsJsonArray()) {
            if (!el.isJsonObject()) continue;
            JsonObject obj = el.getAsJsonObject();
            try {
                // Entries lacking any of the nine required keys are skipped. When absent, a
                // defaults to 1.0 and throughWall to false.
                if (!obj.has("x") || !obj.has("y") || !obj.has("z")
                        || !obj.has("dx") || !obj.has("dy") || !obj.has("dz")
                        || !obj.has("r")  || !obj.has("g")  || !obj.has("b")) continue;
                waypoints.add(new Waypoint(
                        obj.get("x").getAsDouble(), obj.get("y").getAsDouble(), obj.get("z").getAsDouble(),
                        obj.get("dx").getAsDouble(), obj.get("dy").getAsDouble(), obj.get("dz").getAsDouble(),
                        obj.get("r").getAsFloat(), obj.get("g").getAsFloat(), obj.get("b").getAsFloat(),
                        obj.has("a") ? obj.get("a").getAsFloat() : 1.0f,
                        obj.has("throughWall") && obj.get("throughWall").getAsBoolean()
                ));
            } catch (Exception e) {
                // A value of the wrong type makes only this entry fail. It is logged to standard
                // output and the loop goes on.
                System.out.println("[HAGS] Failed to load waypoint: " + e.getMessage());
            }
        }
    }

    private static void msg(String text) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player != null) mc.player.sendSystemMessage(Component.literal(text));
    }

    /**
     * Looks for "The Catacombs" in the sidebar title or in any sidebar line. Returns false with no
     * world or no sidebar objective.
     */
    private static boolean isInDungeon() {
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null) return false;

        Scoreboard scoreboard = mc.level.getScoreboard();
        Objective objective = scoreboard.getDisplayObjective(DisplaySlot.SIDEBAR);
        if (objective == null) return false;

        if (stripCodes(objective.getDisplayName().getString()).contains("The Catacombs")) return true;

        for (PlayerScoreEntry entry : scoreboard.listPlayerScores(objective)) {
            String owner = entry.owner();
            PlayerTeam team = scoreboard.getPlayersTeam(owner);
            String prefix = team != null ? team.getPlayerPrefix().getString() : "";
            String suffix = team != null ? team.getPlayerSuffix().getString() : "";
            // A sidebar line is shown as its team's prefix, the entry name and the suffix, so the
            // text is rebuilt the same way before codes are removed and the search runs.
            String fullLine = stripCodes(prefix + owner + suffix);
            if (fullLine.contains("The Catacombs")) return true;
        }
        return false;
    }

    private static String stripCodes(String s) {
        // Removes each § together with the character after it, which is how formatting codes
        // appear in legacy text.
        return s.replaceAll("§.", "");
    }

    /**
     * Prints the sidebar title, each rebuilt line both raw and stripped, and the result of
     * isInDungeon, to show why the dungeon filter does or does not match.
     */
    public static void debugScoreboard() {
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null || mc.player == null) return;

        Scoreboard scoreboard = mc.level.getScoreboard();
        Objective objective = scoreboard.getDisplayObjective(DisplaySlot.SIDEBAR);
        if (objective == null) {
            mc.player.sendSystemMessage(Component.literal("[HAGS] No sidebar objective found."));
            return;
        }

        mc.player.sendSystemMessage(Component.literal(
                "[HAGS] Sidebar title: \"" + objective.getDisplayName().getString() + "\""));

        for (PlayerScoreEntry entry : scoreboard.listPlayerScores(objective)) {
            String owner = entry.owner();
            PlayerTeam team = scoreboard.getPlayersTeam(owner);
            String prefix = team != null ? team.getPlayerPrefix().getString() : "";
            String suffix = team != null ? team.getPlayerSuffix().getString() : "";
            String full = prefix + owner + suffix;
            mc.player.sendSystemMessage(Component.literal(
                    "[HAGS] Line: \"" + full + "\" stripped: \"" + stripCodes(full) + "\""));
        }
        mc.player.sendSystemMessage(Component.literal(
                "[HAGS] isInDungeon() = " + isInDungeon()));
    }
}
