// Stand-in for the host (Minecraft 1.20.1 / Forge): a biped with head, hat, body, arms and legs.
package net.minecraft.client.model;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.List;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;

public class HumanoidModel<T extends LivingEntity> extends EntityModel<T> {
    private static final float PI = (float) Math.PI;
    public final ModelPart f_102808_, f_102809_, f_102810_, f_102811_, f_102812_, f_102813_, f_102814_;
    private final List<ModelPart> parts;

    public HumanoidModel(ModelPart root) {
        parts = List.of(f_102808_ = root.getChild("head"), f_102809_ = root.getChild("hat"),
                f_102810_ = root.getChild("body"), f_102811_ = root.getChild("right_arm"),
                f_102812_ = root.getChild("left_arm"), f_102813_ = root.getChild("right_leg"),
                f_102814_ = root.getChild("left_leg"));
    }

    /** Walk cycle: head follows the look, arms and legs swing in opposite phase. */
    @Override
    public void m_6973_(T entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
        // Ignores crouching, held-item arm poses and the idle arm bob Minecraft applies.
        for (ModelPart p : parts) { p.f_104203_ = 0; p.f_104204_ = 0; p.f_104205_ = 0; }
        f_102808_.f_104204_ = netHeadYaw * PI / 180;
        f_102808_.f_104203_ = headPitch * PI / 180;
        float swing = Mth.m_14089_(limbSwing * 0.6662f) * limbSwingAmount;
        f_102811_.f_104203_ = -swing;
        f_102812_.f_104203_ = swing;
        f_102813_.f_104203_ = swing * 1.4f;
        f_102814_.f_104203_ = -swing * 1.4f;
        if (riding) {
            // Seated: legs forward and splayed, arms a little forward.
            f_102811_.f_104203_ -= PI / 5;
            f_102812_.f_104203_ -= PI / 5;
            f_102813_.f_104203_ = f_102814_.f_104203_ = -1.4f;
            f_102813_.f_104204_ = PI / 10;
            f_102814_.f_104204_ = -PI / 10;
        }
        if (f_102608_ > 0) {
            // Attack: the right arm chops down over the swing, the body twists with it.
            f_102811_.f_104203_ -= Mth.m_14031_(f_102608_ * PI) * 1.2f;
            f_102810_.f_104204_ = Mth.m_14031_(f_102608_ * PI * 2) * 0.2f;
        }
        f_102809_.m_104315_(f_102808_);
    }

    /** Gives another humanoid model this model's pose (armour follows its wearer). */
    public void copyPropertiesTo(HumanoidModel<T> other) {
        super.copyPropertiesTo(other);
        for (int i = 0; i < parts.size(); i++) other.parts.get(i).m_104315_(parts.get(i));
    }

    public void setAllVisible(boolean visible) {
        for (ModelPart p : parts) p.f_104207_ = visible;
    }

    @Override
    public void m_7695_(PoseStack pose, VertexConsumer out, int light, int overlay, float r, float g, float b, float a) {
        // No baby scaling here; Minecraft shrinks young models.
        for (ModelPart p : parts) p.render(pose, out, light, overlay, r, g, b, a);
    }
}
