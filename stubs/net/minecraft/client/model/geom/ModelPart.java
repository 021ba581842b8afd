// Stand-in for the host (Minecraft 1.20.1 / Forge): a model part with pivot, rotation, visibility and children.
package net.minecraft.client.model.geom;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import java.util.Map;
import java.util.NoSuchElementException;

public class ModelPart {
    public final String name;
    /** Number of boxes of its own; a part without boxes only carries its children. */
    public final int cubes;
    private final Map<String, ModelPart> children;
    public float f_104200_, f_104201_, f_104202_;
    public float f_104203_, f_104204_, f_104205_;
    public boolean f_104207_ = true;

    public ModelPart(String name, int cubes, Map<String, ModelPart> children) {
        this.name = name;
        this.cubes = cubes;
        this.children = children;
    }

    public ModelPart getChild(String child) {
        ModelPart p = children.get(child);
        if (p == null) throw new NoSuchElementException("Can't find part " + child);
        return p;
    }

    public void m_104315_(ModelPart from) {
        f_104203_ = from.f_104203_; f_104204_ = from.f_104204_; f_104205_ = from.f_104205_;
        f_104200_ = from.f_104200_; f_104201_ = from.f_104201_; f_104202_ = from.f_104202_;
    }

    /** Pivot is in model pixels (1/16 block); rotations apply Z, then Y, then X. */
    public void translateAndRotate(PoseStack pose) {
        pose.m_85837_(f_104200_ / 16f, f_104201_ / 16f, f_104202_ / 16f);
        if (f_104205_ != 0) pose.m_252781_(Axis.ZP.rotation(f_104205_));
        if (f_104204_ != 0) pose.m_252781_(Axis.YP.rotation(f_104204_));
        if (f_104203_ != 0) pose.m_252781_(Axis.XP.rotation(f_104203_));
    }

    public void m_104301_(PoseStack pose, VertexConsumer out, int light, int overlay) {
        render(pose, out, light, overlay, 1f, 1f, 1f, 1f);
    }

    public void render(PoseStack pose, VertexConsumer out, int light, int overlay, float r, float g, float b, float a) {
        if (!f_104207_) return;
        pose.m_85836_();
        translateAndRotate(pose);
        if (cubes > 0) out.part(name, pose.last(), light, overlay, r, g, b, a);
        for (ModelPart c : children.values()) c.render(pose, out, light, overlay, r, g, b, a);
        pose.m_85849_();
    }
}
