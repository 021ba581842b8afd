// Stand-in for blaze3d: receives what a model draws; here one call per drawn model part.
package com.mojang.blaze3d.vertex;

public interface VertexConsumer {
    /** A model part with cubes was drawn at {@code pose} with this light, overlay and colour. */
    void part(String name, PoseStack.Pose pose, int light, int overlay, float r, float g, float b, float a);
}
