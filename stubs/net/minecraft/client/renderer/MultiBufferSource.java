// Stand-in for Minecraft's MultiBufferSource: hands out a vertex consumer per render type.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.VertexConsumer;

public interface MultiBufferSource {
    /** getBuffer */
    VertexConsumer m_6299_(RenderType type);

    /** The game's immediate buffers; the stand-in host drops every vertex it is given. */
    class BufferSource implements MultiBufferSource {
        private static final VertexConsumer DISCARD = new VertexConsumer() {
            @Override
            public VertexConsumer m_5483_(double x, double y, double z) {
                return this;
            }

            @Override
            public VertexConsumer m_6122_(int red, int green, int blue, int alpha) {
                return this;
            }

            @Override
            public VertexConsumer m_7421_(float u, float v) {
                return this;
            }

            @Override
            public VertexConsumer m_7122_(int u, int v) {
                return this;
            }

            @Override
            public VertexConsumer m_7120_(int u, int v) {
                return this;
            }

            @Override
            public VertexConsumer m_5601_(float x, float y, float z) {
                return this;
            }

            @Override
            public void m_5752_() {
            }
        };

        @Override
        public VertexConsumer m_6299_(RenderType type) {
            return DISCARD;
        }

        /** endBatch: draws what was buffered for the type. */
        public void m_109912_(RenderType type) {
        }
    }
}
