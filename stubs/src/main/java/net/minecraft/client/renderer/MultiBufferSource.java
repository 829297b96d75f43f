// Stand-in for Minecraft: MultiBufferSource, only what psixos uses.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.LinkedHashMap;
import java.util.Map;

/** Hands out a vertex sink per render type. */
public interface MultiBufferSource {
    VertexConsumer m_6299_(RenderType type); // getBuffer

    /** Counts the vertices written per render type; ending a batch moves them to the drawn count. */
    class BufferSource implements MultiBufferSource {
        private final Map<RenderType, int[]> pending = new LinkedHashMap<>();
        private final Map<RenderType, Integer> drawn = new LinkedHashMap<>();

        @Override
        public VertexConsumer m_6299_(RenderType type) {
            int[] count = pending.computeIfAbsent(type, t -> new int[1]);
            return new VertexConsumer() {
                @Override
                public VertexConsumer m_5483_(double x, double y, double z) { return this; }

                @Override
                public void m_5752_() { count[0]++; }
            };
        }

        public void m_109911_() { // endBatch
            for (RenderType type : pending.keySet().toArray(new RenderType[0])) m_109912_(type);
        }

        public void m_109912_(RenderType type) { // endBatch(type)
            int[] count = pending.remove(type);
            if (count != null && count[0] > 0) drawn.merge(type, count[0], Integer::sum);
        }

        /** Vertices drawn so far (ended batches), by render type. */
        public Map<RenderType, Integer> drawn() { return drawn; }
    }
}
