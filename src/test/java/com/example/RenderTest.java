/*
 * Verifies what the world render submits for boss hitboxes and dungeon waypoints by inspecting the
 * batches the client's render buffers record each frame. Each test sets config, spawns entities or
 * adds a waypoint by command, advances one tick, and compares batch types, vertex colours, box
 * corners and depth state. isolate saves every public field of both config sections, sets known
 * values, clears the waypoint list and the sidebar, and fixes the camera; restore undoes each of
 * these steps so the shared client is left as it was found. assertBox maps vertices back to box
 * corners relative to the camera.
 */
package com.example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.config.HagsConfig;
import com.example.modules.DungeonWaypointsModule;
import com.example.utils.Waypoint;
import com.mojang.blaze3d.vertex.VertexConsumer.Vertex;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.renderer.MultiBufferSource.BufferSource.Batch;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.boss.wither.WitherBoss;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.scores.DisplaySlot;
import net.minecraft.world.scores.Objective;
import net.minecraft.world.scores.PlayerTeam;

import org.joml.Vector3f;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** JOBS 31-32 (issue 5, item 3): boss hitboxes and dungeon waypoints in the frame's world render. */
class RenderTest extends HagsTestBase {
    private static final HagsConfig CONFIG = HarriAddonsGamingSuiteClient.CONFIG;
    /**
     * Vertices are relative to the camera, so a fixed camera position lets assertBox subtract it.
     * For example, a box min x of 1 becomes 1 - 95.5 = -94.5.
     */
    private static final Vec3 CAMERA = new Vec3(95.5, 70, 195.25);
    /** The waypoint that `/hags waypoints 1 2 3` adds: a 1x1x1 box from 1 2 3. */
    private static final AABB WAYPOINT = new AABB(1, 2, 3, 2, 3, 4);

    /**
     * Keyed by Field so restore can write each value back; both sections' fields share one map.
     */
    private final Map<Field, Object> savedConfig = new HashMap<>();
    private List<Waypoint> othersWaypoints;
    private Vec3 cameraWas;
    private Objective sidebarWas;
    private final List<Entity> added = new ArrayList<>();

    @BeforeEach
    void isolate() throws IllegalAccessException {
        for (Object section : List.of(CONFIG.bossHitbox, CONFIG.dungeonWaypoints)) {
            // getFields captures only public fields.
            for (Field f : section.getClass().getFields()) savedConfig.put(f, f.get(section));
        }
        CONFIG.bossHitbox.enabled = false;
        CONFIG.dungeonWaypoints.enabled = true;
        CONFIG.dungeonWaypoints.filled = false;
        CONFIG.dungeonWaypoints.throughWall = false;
        CONFIG.dungeonWaypoints.dungeonOnlyFilter = false;
        CONFIG.dungeonWaypoints.nextWaypointColorR = 10;
        CONFIG.dungeonWaypoints.nextWaypointColorG = 200;
        CONFIG.dungeonWaypoints.nextWaypointColorB = 30;
        CONFIG.dungeonWaypoints.opacity = 150;
        // The earlier waypoints are copied and the list emptied, so only the waypoints this test
        // adds are drawn.
        othersWaypoints = List.copyOf(DungeonWaypointsModule.waypoints);
        DungeonWaypointsModule.waypoints.clear();
        sidebarWas = mc.level.getScoreboard().getDisplayObjective(DisplaySlot.SIDEBAR);
        mc.level.getScoreboard().setDisplayObjective(DisplaySlot.SIDEBAR, null);
        cameraWas = mc.camera.getPosition();
        mc.camera.setPosition(CAMERA);
    }

    @AfterEach
    void restore() throws IllegalAccessException {
        added.forEach(mc.level::removeEntity);
        mc.level.getScoreboard().setDisplayObjective(DisplaySlot.SIDEBAR, sidebarWas);
        mc.camera.setPosition(cameraWas);
        DungeonWaypointsModule.waypoints.clear();
        DungeonWaypointsModule.waypoints.addAll(othersWaypoints);
        DungeonWaypointsModule.save();
        for (Map.Entry<Field, Object> e : savedConfig.entrySet()) {
            // Each field goes back to the section that declares it: BossHitboxConfig fields to
            // bossHitbox, all others to dungeonWaypoints.
            e.getKey().set(e.getKey().getDeclaringClass() == HagsConfig.BossHitboxConfig.class
                    ? CONFIG.bossHitbox : CONFIG.dungeonWaypoints, e.getValue());
        }
    }

    @Test
    void bossHitboxOutlinesEachDragonPartAndTheWitherInTheirColours() {
        HagsConfig.BossHitboxConfig cfg = CONFIG.bossHitbox;
        cfg.enabled = true;
        cfg.dragonR = 11; cfg.dragonG = 22; cfg.dragonB = 33; cfg.dragonA = 44;
        cfg.witherR = 55; cfg.witherG = 66; cfg.witherB = 77; cfg.witherA = 88;
        EnderDragon dragon = new EnderDragon();
        Entity[] parts = dragon.getSubEntities();
        // Each dragon part's box is shifted by its index along x, so every part's outline sits on
        // its own box.
        for (int i = 0; i < parts.length; i++) parts[i].setBoundingBox(new AABB(100 + i, 64, 200, 101.5 + i, 66, 203));
        WitherBoss wither = new WitherBoss();
        wither.setBoundingBox(new AABB(90, 64, 190, 91, 67.5, 191));
        spawn(dragon);
        spawn(wither);
        tick(1);

        List<Vertex> lines = onlyBatch("lines").vertices();
        // Each box gives 24 line vertices (12 edges of two vertices): first the dragon parts in
        // order, then the wither.
        assertEquals(24 * (parts.length + 1), lines.size());
        for (int i = 0; i < parts.length; i++) {
            // The boxes are expected grown by 0.002 on every side of the entity's bounding box.
            assertBox(lines.subList(24 * i, 24 * i + 24), parts[i].getBoundingBox().inflate(0.002), 2, 11, 22, 33, 44);
        }
        assertBox(lines.subList(24 * parts.length, lines.size()), wither.getBoundingBox().inflate(0.002), 2, 55, 66, 77, 88);

        cfg.enabled = false;
        tick(1);
        // When disabled, no batch of any type is drawn.
        assertEquals(List.of(), drawnTypes());
    }

    @Test
    void waypointIsOutlinedWithItsTwelveEdgesInTheConfiguredColour() {
        command("hags waypoints 1 2 3");
        tick(1);
        Batch batch = onlyBatch("lines");
        // Colour 10, 200, 30 with the opacity 150 as alpha, all taken from the values set in
        // isolate.
        assertBox(batch.vertices(), WAYPOINT, 2, 10, 200, 30, 150);
        assertTrue(batch.depthTest(), "hidden behind walls by default");

        CONFIG.dungeonWaypoints.throughWall = true;
        tick(1);
        assertFalse(onlyBatch("lines").depthTest(), "through walls: drawn with the depth test off");
    }

    @Test
    void filledThroughWallsDrawsSixFacesWithoutDepthThenPutsDepthBack() {
        CONFIG.dungeonWaypoints.filled = true;
        CONFIG.dungeonWaypoints.throughWall = true;
        // The wither's lines are flushed by the host after the waypoint: they show the GL state left behind.
        CONFIG.bossHitbox.enabled = true;
        WitherBoss wither = new WitherBoss();
        wither.setBoundingBox(new AABB(90, 64, 190, 91, 67.5, 191));
        spawn(wither);
        command("hags waypoints 1 2 3");
        tick(1);

        List<Batch> drawn = mc.renderBuffers.drawn;
        // The waypoint's faces come first with depth test and depth writes off. The wither's
        // lines, drawn after them, show that both are on again.
        assertEquals(List.of("debug_quads", "lines"), drawnTypes());
        Batch faces = drawn.get(0);
        // Six quad faces of four vertices each, still 24 vertices in all.
        assertBox(faces.vertices(), WAYPOINT, 4, 10, 200, 30, 150);
        assertFalse(faces.depthTest());
        assertFalse(faces.depthMask());
        assertTrue(drawn.get(1).depthTest(), "depth test back on after the waypoints");
        assertTrue(drawn.get(1).depthMask(), "depth writes back on after the waypoints");
    }

    @Test
    void dungeonOnlyWaypointsShowOnlyWithTheCatacombsInTheSidebar() {
        CONFIG.dungeonWaypoints.dungeonOnlyFilter = true;
        command("hags waypoints 1 2 3");
        tick(1);
        // With the dungeon-only filter on and no sidebar, the waypoint is not drawn.
        assertEquals(List.of(), drawnTypes(), "no sidebar");

        var board = mc.level.getScoreboard();
        Objective sidebar = new Objective(Component.literal("§e§lSKYBLOCK"));
        board.setDisplayObjective(DisplaySlot.SIDEBAR, sidebar);
        // A sidebar whose only line has holder "§7" and no team does not contain the name.
        board.setScore("§7", sidebar, 7);
        tick(1);
        assertEquals(List.of(), drawnTypes(), "sidebar without The Catacombs");

        // A sidebar line is team prefix + holder + suffix; the split word's colour is repeated in the suffix.
        PlayerTeam team = new PlayerTeam();
        team.setPlayerPrefix(Component.literal(" §7⏣ §cThe Cata"));
        team.setPlayerSuffix(Component.literal("§ccombs §7(F7)"));
        board.addPlayerToTeam("§7", team);
        tick(1);
        // Joined with the team's prefix and suffix, the line carries the name split across both
        // parts, and the waypoint is drawn.
        assertBox(onlyBatch("lines").vertices(), WAYPOINT, 2, 10, 200, 30, 150);

        // The name in the sidebar's title alone is also enough.
        board.setDisplayObjective(DisplaySlot.SIDEBAR, new Objective(Component.literal("§cThe Catacombs")));
        tick(1);
        assertBox(onlyBatch("lines").vertices(), WAYPOINT, 2, 10, 200, 30, 150);
    }

    private void spawn(Entity e) {
        mc.level.addEntity(e);
        // Recorded so restore can remove every entity a test added.
        added.add(e);
    }

    private static Batch onlyBatch(String type) {
        // Fails unless exactly one batch, of the given type, was drawn in the last frame.
        assertEquals(List.of(type), drawnTypes());
        return mc.renderBuffers.drawn.get(0);
    }

    private static List<String> drawnTypes() {
        return mc.renderBuffers.drawn.stream().map(b -> b.type().name()).toList();
    }

    /**
     * The vertices draw the box seen from the camera, in the given colour: as 12 edges (group 2, each
     * vertex's normal the edge's direction) or 6 faces (group 4), every corner used, each group one
     * edge or face, none repeated.
     */
    private static void assertBox(List<Vertex> vs, AABB box, int group, int r, int g, int b, int a) {
        assertEquals(24, vs.size());
        // Min and max of each axis relative to the camera, so side() can map every vertex
        // coordinate to 0 or 1.
        double[][] axes = {{box.minX - CAMERA.x(), box.maxX - CAMERA.x()},
                {box.minY - CAMERA.y(), box.maxY - CAMERA.y()}, {box.minZ - CAMERA.z(), box.maxZ - CAMERA.z()}};
        Set<List<Integer>> corners = new HashSet<>();
        Set<Set<List<Integer>>> groups = new HashSet<>();
        // Walks the vertices two at a time for edges or four at a time for faces.
        for (int i = 0; i < 24; i += group) {
            Set<List<Integer>> shape = new HashSet<>();
            for (Vertex v : vs.subList(i, i + group)) {
                assertEquals(List.of(r, g, b, a), List.of(v.r(), v.g(), v.b(), v.a()));
                List<Integer> corner = List.of(side(axes[0], v.x()), side(axes[1], v.y()), side(axes[2], v.z()));
                corners.add(corner);
                shape.add(corner);
            }
            assertEquals(group, shape.size(), "distinct corners in " + vs.subList(i, i + group));
            if (group == 2) {
                Vertex from = vs.get(i), to = vs.get(i + 1);
                // For lines, both vertices' normals must equal the normalised direction from the
                // first vertex to the second.
                Vector3f direction = new Vector3f(to.x() - from.x(), to.y() - from.y(), to.z() - from.z()).normalize();
                for (Vertex v : List.of(from, to)) {
                    assertTrue(direction.distance(v.nx(), v.ny(), v.nz()) < 1e-4, "a line's normal is its direction: " + v);
                }
            }
            int shared = 0;
            for (int axis = 0; axis < 3; axis++) {
                int ax = axis;
                // An axis is shared when every corner in the group has the same side on it: an
                // edge keeps two axes fixed, a face keeps one.
                if (shape.stream().map(c -> c.get(ax)).distinct().count() == 1) shared++;
            }
            assertEquals(group == 2 ? 2 : 1, shared, "an edge shares two coordinates, a face one");
            groups.add(shape);
        }
        // All eight corners must appear, with 12 distinct edges or 6 distinct faces.
        assertEquals(8, corners.size());
        assertEquals(24 / group, groups.size(), "no edge or face twice");
    }

    /** 0 or 1 for the min or max side the coordinate sits on. */
    private static int side(double[] minMax, float value) {
        // The 1e-4 tolerance absorbs float rounding in the vertex coordinates.
        for (int i = 0; i < 2; i++) if (Math.abs(minMax[i] - value) < 1e-4) return i;
        throw new AssertionError(value + " is on neither side " + minMax[0] + " / " + minMax[1]);
    }
}
