/*
 * Holds one box's corner, size and colour values and writes its geometry into a caller's vertex
 * buffer, either as twelve edges or as six faces. Both render methods convert the corners to
 * floats, transform them with the given matrix and take the drawing colour from their int
 * arguments.
 */
package com.example.utils;

import com.mojang.blaze3d.vertex.VertexConsumer;

import org.joml.Matrix4f;
import org.joml.Vector3f;

/**
 * A saved box in the world: the corner x, y, z and its size dx, dy, dz. Gson writes these fields
 * by name into hags-waypoints.json, and DungeonWaypointsModule.load() reads the same names back.
 */
public class Waypoint {
    private final double x, y, z;
    private final double dx, dy, dz;
    /**
     * Inside the render methods the int parameters r, g, b and a shadow these fields, so those
     * methods draw in the colour passed to them.
     */
    private final float r, g, b, a;
    private final boolean throughWall;

    public Waypoint(double x, double y, double z, double dx, double dy, double dz,
                    float r, float g, float b, float a, boolean throughWall) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.dx = dx;
        this.dy = dy;
        this.dz = dz;
        this.r = r;
        this.g = g;
        this.b = b;
        this.a = a;
        this.throughWall = throughWall;
    }

    public double getX() { return x; }
    public double getY() { return y; }
    public double getZ() { return z; }

    /**
     * Uses exact double equality, so a corner at 10.0 does not match 10.000001; callers must pass
     * the values that were stored.
     */
    public boolean samePosition(double x, double y, double z) {
        return this.x == x && this.y == y && this.z == z;
    }

    /**
     * Adds the 12 edges of the box as vertex pairs, so the buffer must be a line buffer, the same
     * way BossHitboxModule draws its boxes.
     */
    public void renderOutline(Matrix4f mat, VertexConsumer vc, int r, int g, int b, int a) {
        float x1 = (float) x, y1 = (float) y, z1 = (float) z;
        // The far corner is the stored corner plus the size, so a negative size puts it on the
        // other side of the stored one.
        float x2 = (float) (x + dx), y2 = (float) (y + dy), z2 = (float) (z + dz);
        // Bottom
        line(mat, vc, x1, y1, z1, x2, y1, z1, r, g, b, a);
        line(mat, vc, x2, y1, z1, x2, y1, z2, r, g, b, a);
        line(mat, vc, x2, y1, z2, x1, y1, z2, r, g, b, a);
        line(mat, vc, x1, y1, z2, x1, y1, z1, r, g, b, a);
        // Top
        line(mat, vc, x1, y2, z1, x2, y2, z1, r, g, b, a);
        line(mat, vc, x2, y2, z1, x2, y2, z2, r, g, b, a);
        line(mat, vc, x2, y2, z2, x1, y2, z2, r, g, b, a);
        line(mat, vc, x1, y2, z2, x1, y2, z1, r, g, b, a);
        // Verticals
        line(mat, vc, x1, y1, z1, x1, y2, z1, r, g, b, a);
        line(mat, vc, x2, y1, z1, x2, y2, z1, r, g, b, a);
        line(mat, vc, x2, y1, z2, x2, y2, z2, r, g, b, a);
        line(mat, vc, x1, y1, z2, x1, y2, z2, r, g, b, a);
    }

    /** Adds the 6 faces of the box as quads of 4 vertices each. */
    public void addFilledFaces(Matrix4f mat, VertexConsumer vc, int r, int g, int b, int a) {
        float x1 = (float) x, y1 = (float) y, z1 = (float) z;
        float x2 = (float) (x + dx), y2 = (float) (y + dy), z2 = (float) (z + dz);
        // With positive sizes, each face lists its corners counter-clockwise as seen from outside
        // the box, so its right-hand normal points outward; any new face needs the same order.
        quad(mat, vc, x1, y1, z1, x2, y1, z1, x2, y1, z2, x1, y1, z2, r, g, b, a); // bottom
        quad(mat, vc, x1, y2, z1, x1, y2, z2, x2, y2, z2, x2, y2, z1, r, g, b, a); // top
        quad(mat, vc, x1, y1, z1, x1, y2, z1, x2, y2, z1, x2, y1, z1, r, g, b, a); // north
        quad(mat, vc, x1, y1, z2, x2, y1, z2, x2, y2, z2, x1, y2, z2, r, g, b, a); // south
        quad(mat, vc, x1, y1, z1, x1, y1, z2, x1, y2, z2, x1, y2, z1, r, g, b, a); // west
        quad(mat, vc, x2, y1, z1, x2, y2, z1, x2, y2, z2, x2, y1, z2, r, g, b, a); // east
    }

    private static void line(Matrix4f mat, VertexConsumer vc,
                             float x1, float y1, float z1,
                             float x2, float y2, float z2,
                             int r, int g, int b, int a) {
        // The line shader reads the normal as the line's direction.
        Vector3f n = new Vector3f(x2 - x1, y2 - y1, z2 - z1).normalize();
        // Both ends carry the same direction as their normal, and each edge is an independent
        // pair, so edges share no vertices.
        vc.addVertex(mat, x1, y1, z1).setColor(r, g, b, a).setNormal(n.x, n.y, n.z).setLineWidth(2.0f);
        vc.addVertex(mat, x2, y2, z2).setColor(r, g, b, a).setNormal(n.x, n.y, n.z).setLineWidth(2.0f);
    }

    private static void quad(Matrix4f mat, VertexConsumer vc,
                             float ax, float ay, float az, float bx, float by, float bz,
                             float cx, float cy, float cz, float dx, float dy, float dz,
                             int r, int g, int b, int a) {
        // Only position and colour are set here, unlike line(), which also sets a normal and a
        // width.
        vc.addVertex(mat, ax, ay, az).setColor(r, g, b, a);
        vc.addVertex(mat, bx, by, bz).setColor(r, g, b, a);
        vc.addVertex(mat, cx, cy, cz).setColor(r, g, b, a);
        vc.addVertex(mat, dx, dy, dz).setColor(r, g, b, a);
    }
}
