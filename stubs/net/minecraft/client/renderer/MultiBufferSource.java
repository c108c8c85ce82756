// Stand-in for Minecraft's MultiBufferSource: one vertex batch per render type; a flushed batch is
// recorded with whether depth testing was on (a real GL query) instead of being drawn.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.VertexConsumer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.client.renderer.rendertype.RenderType;
import org.lwjgl.opengl.GL11;

public interface MultiBufferSource {
    VertexConsumer getBuffer(RenderType type);

    class BufferSource implements MultiBufferSource {
        public record Batch(RenderType type, List<VertexConsumer.Vertex> vertices, boolean depthTest, boolean depthMask) {}

        private final Map<RenderType, VertexConsumer> open = new LinkedHashMap<>();
        public final List<Batch> drawn = new ArrayList<>();

        @Override
        public VertexConsumer getBuffer(RenderType type) {
            // Batches stay open side by side; the game's shared buffer ends the previous batch
            // when another non-fixed type is requested.
            return open.computeIfAbsent(type, t -> new VertexConsumer());
        }

        public void endBatch(RenderType type) {
            VertexConsumer batch = open.remove(type);
            if (batch == null || batch.vertices.isEmpty()) return;
            drawn.add(new Batch(type, List.copyOf(batch.vertices),
                    GL11.glIsEnabled(GL11.GL_DEPTH_TEST), GL11.glGetBoolean(GL11.GL_DEPTH_WRITEMASK)));
        }

        public void endBatch() {
            for (RenderType type : List.copyOf(open.keySet())) endBatch(type);
        }
    }
}
