/*
 * Draws the corpse item with the same ZombieLeaderModel, texture, seated transform and pose that
 * ZombieCorpseRenderer uses for the placed block. The model is built on the first render call.
 * Each call pushes a pose, places and scales the model for the display context, applies the shared
 * sit transform and pose, draws, then pops.
 */
package com.example.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

/**
 * Renders the Zombie Leader Corpse as an item in-hand / in GUI / on the ground.
 * Mirrors the block entity renderer but works with ItemStack context.
 */
public class CorpseItemRenderer extends BlockEntityWithoutLevelRenderer {

    private static final ResourceLocation TEXTURE =
        new ResourceLocation("zombie_leader", "textures/entity/zombie_leader.png");

    private ZombieLeaderModel model;

    public CorpseItemRenderer() {
        // The super constructor is given the client's block entity render dispatcher and its
        // entity model set.
        super(Minecraft.m_91087_().m_167982_(), Minecraft.m_91087_().m_167973_());
    }

    @Override
    public void m_108829_(ItemStack stack, ItemDisplayContext displayContext, PoseStack poseStack,
                         MultiBufferSource bufferSource, int packedLight, int packedOverlay) {
        // Built on first use and then kept; every draw poses this same instance again.
        if (this.model == null) {
            this.model = new ZombieLeaderModel(
                Minecraft.m_91087_().m_167973_().m_171103_(ModelLayers.f_171223_));
        }

        poseStack.m_85836_();

        // The GUI icon is smaller and turned 200 degrees so the body shows at an angle. Every
        // other context uses a 0.7 scale and 180 degrees. Neither passes a back offset.
        if (displayContext == ItemDisplayContext.GUI) {
            // Inventory view — full body visible, sitting pose
            poseStack.m_85837_(0.5, 0.08, 0.5);
            poseStack.m_85841_(0.55f, 0.55f, 0.55f);
            ZombieCorpseRenderer.applySitTransform(poseStack, 200f, 0f);
        } else {
            // GROUND / THIRD_PERSON / FIRST_PERSON / FIXED
            poseStack.m_85837_(0.5, 0.05, 0.5);
            poseStack.m_85841_(0.7f, 0.7f, 0.7f);
            ZombieCorpseRenderer.applySitTransform(poseStack, 180f, 0f);
        }

        // The pose is assigned on every draw, as absolute angles, so no earlier state carries
        // over.
        ZombieCorpseRenderer.applyCorpsePose(this.model);

        VertexConsumer vc = bufferSource.m_6299_(RenderType.m_110458_(TEXTURE));
        this.model.m_7695_(poseStack, vc, packedLight, packedOverlay, 1f, 1f, 1f, 1f);

        // Matches the push above, so the caller's stack comes back unchanged.
        poseStack.m_85849_();
    }
}
