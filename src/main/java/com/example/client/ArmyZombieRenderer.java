/*
 * Draws the army zombie with ArmyZombieModel, one fixed skin texture and a shadow radius of 0.5.
 * It then stacks an armor layer and a glowing-eyes layer on top. The layers are drawn after the
 * body, in the order the constructor adds them.
 */
package com.example.client;

import com.example.entity.ArmyZombieEntity;

import net.minecraft.client.model.ZombieModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.HumanoidMobRenderer;
import net.minecraft.client.renderer.entity.layers.HumanoidArmorLayer;
import net.minecraft.resources.ResourceLocation;

/**
 * Renderer for the army zombie.
 * Uses the custom {@link ArmyZombieModel}, plus armor and glowing eyes layers.
 */
public class ArmyZombieRenderer extends HumanoidMobRenderer<ArmyZombieEntity, ArmyZombieModel> {

    private static final ResourceLocation TEXTURE =
        new ResourceLocation("zombie_leader", "textures/entity/army_zombie.png");
    private static final ResourceLocation EYES_TEXTURE =
        new ResourceLocation("zombie_leader", "textures/entity/army_zombie_eyes.png");

    public ArmyZombieRenderer(EntityRendererProvider.Context context) {
        super(context, new ArmyZombieModel(context.m_174023_(ModelLayers.f_171223_)), 0.5f);

        // The armor layer takes two more ZombieModels, each baked from its own layer, for the
        // inner and outer armor pieces; its third type argument is their model type, not
        // ArmyZombieModel.
        this.m_115326_(new HumanoidArmorLayer<ArmyZombieEntity, ArmyZombieModel, ZombieModel<ArmyZombieEntity>>(
            this,
            new ZombieModel<>(context.m_174023_(ModelLayers.f_171226_)),
            new ZombieModel<>(context.m_174023_(ModelLayers.f_171227_)),
            context.m_266367_()
        ));

        // The eyes layer gets its own texture but draws through this renderer's model, so the eyes
        // follow every pose ArmyZombieModel sets.
        this.m_115326_(new GlowingEyesLayer<ArmyZombieEntity, ArmyZombieModel>(this, EYES_TEXTURE));
    }

    @Override
    public ResourceLocation m_5478_(ArmyZombieEntity entity) {
        // Every army zombie returns the same skin, whatever its state.
        return TEXTURE;
    }
}
