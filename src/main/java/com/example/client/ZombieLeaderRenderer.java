/*
 * Renders the zombie leader as a humanoid mob with an armour layer and a glowing-eyes layer, all
 * built from one model factory. That factory subclasses the model so that, after the normal pose
 * is set each frame, a hovering ritual bows the head and gives the arms a slow sway. Riding
 * instead stretches the arms forward and turns the head by the entity's watch angle.
 */
package com.example.client;

import com.example.entity.ZombieLeaderEntity;

import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.HumanoidMobRenderer;
import net.minecraft.client.renderer.entity.layers.HumanoidArmorLayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

public class ZombieLeaderRenderer extends HumanoidMobRenderer<ZombieLeaderEntity, ZombieLeaderModel> {

    private static final ResourceLocation TEXTURE =
            new ResourceLocation("zombie_leader", "textures/entity/zombie_leader.png");
    private static final ResourceLocation EYES_TEXTURE =
            new ResourceLocation("zombie_leader", "textures/entity/zombie_leader_eyes.png");

    public ZombieLeaderRenderer(EntityRendererProvider.Context context) {
        // The body model comes from the same factory, with a shadow radius of 0.5.
        super(context, createRitualModel(context.m_174023_(ModelLayers.f_171223_)), 0.5f);
        // The armour models use the ritual factory too, so worn armour follows the overridden head
        // and arm poses.
        this.m_115326_(new HumanoidArmorLayer(
                this,
                createRitualModel(context.m_174023_(ModelLayers.f_171226_)),
                createRitualModel(context.m_174023_(ModelLayers.f_171227_)),
                context.m_266367_()
        ));
        this.m_115326_(new GlowingEyesLayer<>(this, EYES_TEXTURE));
    }

    /** Wraps the model part to override head and arm poses during ritual hovering and riding. */
    private static ZombieLeaderModel createRitualModel(ModelPart root) {
        return new ZombieLeaderModel(root) {
            @Override
            public void m_6973_(ZombieLeaderEntity entity, float limbSwing, float limbSwingAmount,
                                float ageInTicks, float netHeadYaw, float headPitch) {
                // Runs first so the ritual and riding values below overwrite the normal animation
                // instead of being overwritten by it.
                super.m_6973_(entity, limbSwing, limbSwingAmount, ageInTicks, netHeadYaw, headPitch);
                // Hovering wins when both flags are set; with neither, the normal pose stands.
                if (entity.isHoveringRitual()) {
                    // Head bowed, arms swaying gently with breathing
                    f_102808_.f_104203_ = 0.6f;
                    f_102808_.f_104204_ = 0f;
                    f_102808_.f_104205_ = 0f;
                    // Cosine of the tick age, so breathe swings between -0.05 and 0.05 about every
                    // 70 ticks; at age 0 it is 0.05, giving side tilts of 0.025 and -0.025.
                    float breathe = Mth.m_14089_(ageInTicks * 0.09f) * 0.05f;
                    f_102811_.f_104203_ = breathe;
                    f_102812_.f_104203_ = breathe;
                    f_102811_.f_104205_ = 0.05f - breathe * 0.5f;
                    f_102812_.f_104205_ = -0.05f + breathe * 0.5f;
                } else if (entity.isRidingSynced()) {
                    // Arms stretched forward
                    float breathe = Mth.m_14089_(ageInTicks * 0.09f) * 0.03f;
                    // About one radian forward, roughly 57 degrees, with a sway of at most 0.03;
                    // the yaw and roll below are mirrored between the two arms.
                    f_102811_.f_104203_ = -1.0f + breathe; // arms extend forward
                    f_102812_.f_104203_ = -1.0f + breathe;
                    f_102811_.f_104204_ = -0.35f;
                    f_102812_.f_104204_ =  0.35f;
                    f_102811_.f_104205_ = -0.10f;
                    f_102812_.f_104205_ =  0.10f;
                    // Head yaw follows the watched direction (degrees to radians)
                    f_102808_.f_104204_ = entity.getWatchHeadRel() * 0.017453292519943295f;
                }
            }
        };
    }

    @Override
    public ResourceLocation m_5478_(ZombieLeaderEntity entity) {
        return TEXTURE;
    }
}
