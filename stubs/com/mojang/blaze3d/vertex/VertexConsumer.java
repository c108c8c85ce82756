// Stand-in for Minecraft's VertexConsumer: records each vertex (position through the matrix, colour, normal) instead of drawing.
package com.mojang.blaze3d.vertex;

import java.util.ArrayList;
import java.util.List;
import org.joml.Matrix4f;
import org.joml.Vector3f;

public class VertexConsumer {
    public record Vertex(float x, float y, float z, int r, int g, int b, int a, float nx, float ny, float nz) {}

    public final List<Vertex> vertices = new ArrayList<>();
    /**
     * Each call records a vertex in the public list, white with a zero normal until set, where
     * Minecraft's consumer writes into a buffer that is then drawn.
     */
    public VertexConsumer addVertex(Matrix4f pose, float x, float y, float z) {
        Vector3f pos = pose.transformPosition(new Vector3f(x, y, z));
        vertices.add(new Vertex(pos.x, pos.y, pos.z, 255, 255, 255, 255, 0, 0, 0));
        return this;
    }

    public VertexConsumer setColor(int r, int g, int b, int a) {
        Vertex v = vertices.get(vertices.size() - 1);
        vertices.set(vertices.size() - 1, new Vertex(v.x(), v.y(), v.z(), r, g, b, a, v.nx(), v.ny(), v.nz()));
        return this;
    }

    public VertexConsumer setNormal(float x, float y, float z) {
        Vertex v = vertices.get(vertices.size() - 1);
        vertices.set(vertices.size() - 1, new Vertex(v.x(), v.y(), v.z(), v.r(), v.g(), v.b(), v.a(), x, y, z));
        return this;
    }

    public VertexConsumer setLineWidth(float width) {
        return this;
    }
}
