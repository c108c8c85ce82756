// Stand-in for Minecraft's VertexConsumer: records each vertex (position through the matrix, colour) instead of drawing.
package com.mojang.blaze3d.vertex;

import java.util.ArrayList;
import java.util.List;
import org.joml.Matrix4f;
import org.joml.Vector3f;

public class VertexConsumer {
    public record Vertex(float x, float y, float z, int r, int g, int b, int a) {}

    public final List<Vertex> vertices = new ArrayList<>();
    private Vector3f pos;

    public VertexConsumer addVertex(Matrix4f pose, float x, float y, float z) {
        pos = pose.transformPosition(new Vector3f(x, y, z));
        vertices.add(new Vertex(pos.x, pos.y, pos.z, 255, 255, 255, 255));
        return this;
    }

    public VertexConsumer setColor(int r, int g, int b, int a) {
        vertices.set(vertices.size() - 1, new Vertex(pos.x, pos.y, pos.z, r, g, b, a));
        return this;
    }

    public VertexConsumer setNormal(float x, float y, float z) {
        return this;
    }

    public VertexConsumer setLineWidth(float width) {
        return this;
    }
}
