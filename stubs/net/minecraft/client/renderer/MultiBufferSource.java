// Stand-in for the host (Minecraft 1.20.1 / Forge): hands out a buffer per render type; Recorder keeps what was drawn.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.List;

public interface MultiBufferSource {
    VertexConsumer m_6299_(RenderType type);

    /** One drawn part: where (a copy of the matrix), with what light, overlay, colour and alpha. */
    record Draw(RenderType type, String part, float[] matrix, int light, int overlay, float r, float g, float b, float a) {}

    /** Records every part drawn into any of its buffers, in order. */
    class Recorder implements MultiBufferSource {
        public final List<Draw> draws = new ArrayList<>();

        @Override
        public VertexConsumer m_6299_(RenderType type) {
            return (name, pose, light, overlay, r, g, b, a) ->
                    draws.add(new Draw(type, name, pose.matrix(), light, overlay, r, g, b, a));
        }

        public List<Draw> draws(RenderType type) {
            return draws.stream().filter(d -> d.type().equals(type)).toList();
        }

        public int count(RenderType type) { return draws(type).size(); }

        /** Draws whose render type has this name (e.g. "eyes"), for any texture. */
        public List<Draw> draws(String typeName) {
            return draws.stream().filter(d -> d.type().name().equals(typeName)).toList();
        }
    }
}
