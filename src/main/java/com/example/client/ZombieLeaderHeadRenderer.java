/*
 * Draws the zombie leader's head and hat for a placed head block, turned to the angle stored in
 * its block state. The instance method reads that angle and wraps the draw in a push and pop of
 * the pose stack. It then hands off to the static renderHead, which resets the shared model's
 * pose, moves to the block centre, rotates, flips and draws both parts with one texture.
 */
package com.example.client;

import com.example.block.ZombieLeaderHeadBlock;
import com.example.block.ZombieLeaderHeadBlockEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.resources.ResourceLocation;

public class ZombieLeaderHeadRenderer implements BlockEntityRenderer<ZombieLeaderHeadBlockEntity> {
    private static final ResourceLocation TEXTURE =
            new ResourceLocation("zombie_leader", "textures/entity/zombie_leader.png");

    private final ZombieLeaderModel model;

    public ZombieLeaderHeadRenderer(BlockEntityRendererProvider.Context context) {
        this.model = new ZombieLeaderModel(context.m_173582_(ModelLayers.f_171223_));
    }

    @Override
    public void m_6922_(ZombieLeaderHeadBlockEntity blockEntity, float partialTick,
                         PoseStack poseStack, MultiBufferSource bufferSource,
                         int packedLight, int packedOverlay) {
        // Turns the block-state angle into the render yaw: an angle of 90 gives 90, and 0 gives
        // 180.
        float yaw = 180.0F - blockEntity.m_58900_().m_61143_(ZombieLeaderHeadBlock.f_54117_).m_122435_();
        // renderHead translates, rotates and scales without restoring, so this push and the pop
        // below keep those changes out of later block renders.
        poseStack.m_85836_();
        renderHead(model, poseStack, bufferSource, packedLight, packedOverlay, yaw);
        poseStack.m_85849_();
    }

    /** Renders the head and hat parts of the model, rotated by the given yaw. */
    public static void renderHead(ZombieLeaderModel model, PoseStack poseStack,
                                   MultiBufferSource bufferSource, int packedLight, int packedOverlay,
                                   float yawDeg) {
        model.f_102610_ = false;
        model.f_102808_.f_104207_ = true;
        model.f_102809_.f_104207_ = true;

        // Neutral head rotation and position
        model.f_102808_.f_104203_ = 0f;
        model.f_102808_.f_104204_ = 0f;
        model.f_102808_.f_104205_ = 0f;
        model.f_102808_.f_104200_ = 0f;
        model.f_102808_.f_104201_ = 0f;
        model.f_102808_.f_104202_ = 0f;

        // Copies the now-neutral head pose onto the hat so both parts line up exactly.
        model.f_102809_.m_104315_(model.f_102808_);

        // Center at block-space (0.5, 0, 0.5), rotate to match facing, flip X and Y for model orientation
        poseStack.m_85837_(0.5, 0.0, 0.5);
        poseStack.m_252781_(Axis.f_252436_.m_252977_(yawDeg));
        poseStack.m_85841_(-1.0f, -1.0f, 1.0f);

        // Both parts draw into this one consumer, so they share the texture and render type.
        VertexConsumer vc = bufferSource.m_6299_(RenderType.m_110458_(TEXTURE));
        model.f_102808_.m_104301_(poseStack, vc, packedLight, packedOverlay);
        model.f_102809_.m_104301_(poseStack, vc, packedLight, packedOverlay);
    }
}
