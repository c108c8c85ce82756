/*
 * Draws line outlines around the hitboxes of ender dragons and withers each time render is called
 * with the current pose and a line vertex buffer. For each dragon, it looks up the array of part
 * entities by reflection and outlines every part, or outlines the whole dragon's bounding box when
 * no such array is found. Withers always get a single box. Colours come from the config, and each
 * box becomes 12 edges written as vertex pairs, with the edge direction stored as the normal.
 */
package com.example.modules;

import com.example.config.HagsConfig;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.lang.reflect.Field;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.boss.wither.WitherBoss;
import net.minecraft.world.phys.AABB;

import org.joml.Matrix4f;
import org.joml.Vector3f;

public class BossHitboxModule {

    private final Minecraft mc = Minecraft.getInstance();
    private final HagsConfig.BossHitboxConfig cfg;

    public BossHitboxModule(HagsConfig.BossHitboxConfig cfg) {
        this.cfg = cfg;
    }

    /** Draws line boxes around ender dragons (per part where available) and withers. */
    public void render(PoseStack poseStack, Camera camera, VertexConsumer buffer) {
        if (!cfg.enabled) return;
        if (mc.level == null) return;

        Matrix4f mat = poseStack.last().pose();

        // Only entities the client level reports for rendering are considered; other entity types
        // are skipped.
        for (Entity e : mc.level.entitiesForRendering()) {
            if (e instanceof EnderDragon dragon) {
                // Null means no Entity-array field was found or reflection failed, which selects
                // the whole-body fallback below.
                Entity[] parts = getDragonParts(dragon);
                if (parts != null) {
                    for (Entity part : parts) {
                        drawBox(mat, buffer, part.getBoundingBox(),
                                cfg.dragonR, cfg.dragonG, cfg.dragonB, cfg.dragonA);
                    }
                } else {
                    // Fallback: single box covering the whole dragon
                    drawBox(mat, buffer, dragon.getBoundingBox(),
                            cfg.dragonR, cfg.dragonG, cfg.dragonB, cfg.dragonA);
                }
            } else if (e instanceof WitherBoss wither) {
                drawBox(mat, buffer, wither.getBoundingBox(),
                        cfg.witherR, cfg.witherG, cfg.witherB, cfg.witherA);
            }
        }
    }

    public boolean isEnabled() { return cfg.enabled; }

    public void setEnabled(boolean v) { cfg.enabled = v; }

    /** Uses reflection to find dragon part hitboxes (the first Entity-array field). */
    private static Entity[] getDragonParts(EnderDragon dragon) {
        try {
            // Runs on every frame for each dragon and returns the first matching field. Matching
            // means an array whose component type is Entity or a subtype, and the JVM does not
            // guarantee the order of getDeclaredFields.
            for (Field f : EnderDragon.class.getDeclaredFields()) {
                if (f.getType().isArray() && Entity.class.isAssignableFrom(f.getType().getComponentType())) {
                    f.setAccessible(true);
                    Object val = f.get(dragon);
                    if (val instanceof Entity[] arr) return arr;
                }
            }
        } catch (Throwable ignored) {}
        return null;
    }

    private static void drawBox(Matrix4f mat, VertexConsumer vc, AABB bb,
                                int r, int g, int b, int a) {
        // Slight inflate so the box isn't z-fighting the mob's own model
        bb = bb.inflate(0.002d);

        // Corners are cast to float because the vertex API takes floats.
        float x1 = (float) bb.minX, y1 = (float) bb.minY, z1 = (float) bb.minZ;
        float x2 = (float) bb.maxX, y2 = (float) bb.maxY, z2 = (float) bb.maxZ;

        // 12 edges
        // Bottom
        line(mat, vc, x1,y1,z1, x2,y1,z1, r,g,b,a);
        line(mat, vc, x2,y1,z1, x2,y1,z2, r,g,b,a);
        line(mat, vc, x2,y1,z2, x1,y1,z2, r,g,b,a);
        line(mat, vc, x1,y1,z2, x1,y1,z1, r,g,b,a);
        // Top
        line(mat, vc, x1,y2,z1, x2,y2,z1, r,g,b,a);
        line(mat, vc, x2,y2,z1, x2,y2,z2, r,g,b,a);
        line(mat, vc, x2,y2,z2, x1,y2,z2, r,g,b,a);
        line(mat, vc, x1,y2,z2, x1,y2,z1, r,g,b,a);
        // Verticals
        line(mat, vc, x1,y1,z1, x1,y2,z1, r,g,b,a);
        line(mat, vc, x2,y1,z1, x2,y2,z1, r,g,b,a);
        line(mat, vc, x2,y1,z2, x2,y2,z2, r,g,b,a);
        line(mat, vc, x1,y1,z2, x1,y2,z2, r,g,b,a);
    }

    private static void line(Matrix4f mat, VertexConsumer vc,
                             float x1, float y1, float z1,
                             float x2, float y2, float z2,
                             int r, int g, int b, int a) {
        // The line shader reads the normal as the line's direction.
        Vector3f n = new Vector3f(x2 - x1, y2 - y1, z2 - z1).normalize();
        // Each call adds exactly two vertices, so the buffer receives one separate segment per
        // edge, each 2.0 wide.
        vc.addVertex(mat, x1, y1, z1).setColor(r, g, b, a).setNormal(n.x, n.y, n.z).setLineWidth(2.0f);
        vc.addVertex(mat, x2, y2, z2).setColor(r, g, b, a).setNormal(n.x, n.y, n.z).setLineWidth(2.0f);
    }
}
