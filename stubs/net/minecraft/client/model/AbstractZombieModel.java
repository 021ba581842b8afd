// Stand-in for the host (Minecraft 1.20.1 / Forge): humanoid model with the zombie's outstretched arms.
package net.minecraft.client.model;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.monster.Monster;

public abstract class AbstractZombieModel<T extends Monster> extends HumanoidModel<T> {
    protected AbstractZombieModel(ModelPart root) {
        super(root);
    }

    @Override
    public void m_6973_(T entity, float limbSwing, float limbSwingAmount, float ageInTicks,
                        float netHeadYaw, float headPitch) {
        super.m_6973_(entity, limbSwing, limbSwingAmount, ageInTicks, netHeadYaw, headPitch);
        // Arms held straight forward with a slow idle sway; an attack dips them.
        float swing = Mth.m_14031_(f_102608_ * (float) Math.PI);
        float sway = Mth.m_14089_(ageInTicks * 0.09f) * 0.05f;
        f_102811_.f_104203_ = -(float) Math.PI / 2 + swing * 0.6f + sway;
        f_102812_.f_104203_ = -(float) Math.PI / 2 + swing * 0.6f - sway;
        f_102811_.f_104204_ = -0.1f + swing * 0.6f;
        f_102812_.f_104204_ = 0.1f - swing * 0.6f;
        f_102811_.f_104205_ = 0.05f + sway;
        f_102812_.f_104205_ = -0.05f - sway;
    }
}
