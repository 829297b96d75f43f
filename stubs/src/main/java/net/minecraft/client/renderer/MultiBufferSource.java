// Stand-in for Minecraft: MultiBufferSource, only what psixos uses.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.joml.Vector3f;

/** Hands out a vertex sink per render type. */
public interface MultiBufferSource {
    VertexConsumer m_6299_(RenderType type); // getBuffer

    /** Counts the vertices written per render type, and keeps where they went; ending a batch moves them to the drawn count. */
    class BufferSource implements MultiBufferSource {
        private final Map<RenderType, List<Vector3f>> pending = new LinkedHashMap<>();
        private final Map<RenderType, Integer> drawn = new LinkedHashMap<>();
        private final Map<RenderType, List<Vector3f>> lastBatch = new LinkedHashMap<>();

        @Override
        public VertexConsumer m_6299_(RenderType type) {
            List<Vector3f> batch = pending.computeIfAbsent(type, t -> new ArrayList<>());
            return new VertexConsumer() {
                private final Vector3f at = new Vector3f();

                @Override
                public VertexConsumer m_5483_(double x, double y, double z) {
                    at.set((float) x, (float) y, (float) z);
                    return this;
                }

                @Override
                public void m_5752_() { batch.add(new Vector3f(at)); }
            };
        }

        public void m_109911_() { // endBatch
            for (RenderType type : pending.keySet().toArray(new RenderType[0])) m_109912_(type);
        }

        public void m_109912_(RenderType type) { // endBatch(type)
            List<Vector3f> batch = pending.remove(type);
            if (batch == null || batch.isEmpty()) return;
            drawn.merge(type, batch.size(), Integer::sum);
            lastBatch.put(type, batch);
        }

        /** Vertices drawn so far (ended batches), by render type. */
        public Map<RenderType, Integer> drawn() { return drawn; }

        /** Where the vertices of a render type's last ended batch went, in the pose's space (view space in a level). */
        public List<Vector3f> lastBatch(RenderType type) { return lastBatch.getOrDefault(type, List.of()); }
    }
}
