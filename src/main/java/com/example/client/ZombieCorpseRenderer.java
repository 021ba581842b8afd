package com.example.client;

import com.example.block.ZombieCorpseBlock;
import com.example.block.ZombieCorpseBlockEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;

/**
 * Block entity renderer for zombie corpses.
 * Draws the leader model in a seated pose, turned to the block's facing.
 */
public class ZombieCorpseRenderer implements BlockEntityRenderer<ZombieCorpseBlockEntity> {

    /**
     * Same texture and model layer as the item renderer, so the placed corpse and the item look
     * the same.
     */
    private static final ResourceLocation TEXTURE =
        new ResourceLocation("zombie_leader", "textures/entity/zombie_leader.png");

    /** Backward lean of the seated corpse, in degrees. Shared with
     *  {@link CorpseItemRenderer}'s item display. */
    public static final float LEAN_ANGLE = 10.0f;

    /** Height of the pivot the lean rotates around. */
    public static final float HIP_HEIGHT = 0.10f;

    /** Shift along +Z applied to the placed block corpse. */
    private static final float BACK_OFFSET = 0.15f;

    /**
     * One model instance is reused for every corpse; its pose is reassigned on each render.
     */
    private final ZombieLeaderModel model;

    public ZombieCorpseRenderer(BlockEntityRendererProvider.Context context) {
        this.model = new ZombieLeaderModel(
            context.m_173582_(ModelLayers.f_171223_));
    }

    @Override
    public void m_6922_(ZombieCorpseBlockEntity blockEntity, float partialTick, PoseStack poseStack,
                         MultiBufferSource bufferSource, int packedLight, int packedOverlay) {
        // The facing property must exist on the block state, or reading it fails.
        Direction facing = blockEntity.m_58900_().m_61143_(ZombieCorpseBlock.f_54117_);

        poseStack.m_85836_();

        // Center in the block, turn to the block's facing and sit the corpse down.
        poseStack.m_85837_(0.5, 0.0, 0.5);
        // 180 minus the facing's yaw turns the model to face the block's facing direction.
        applySitTransform(poseStack, 180f - facing.m_122435_(), BACK_OFFSET);
        applyCorpsePose(this.model);

        VertexConsumer vc = bufferSource.m_6299_(RenderType.m_110458_(TEXTURE));
        this.model.m_7695_(poseStack, vc, packedLight, packedOverlay, 1f, 1f, 1f, 1f);

        poseStack.m_85849_();
    }

    /** Shared transform for the corpse's sitting pose so that the item
     *  renderer matches the world block drawing:
     *   1. yaw (caller-computed rotation)
     *   2. rotate about X by LEAN_ANGLE around a pivot at HIP_HEIGHT
     *   3. optional shift along Z by backOffset
     *   4. scale(-1,-1,1)               — flip the model's Y-down space upright
     *   5. translate(0, -0.85, 0)       — settle the model onto the ground */
    public static void applySitTransform(PoseStack poseStack, float yawDegrees, float backOffset) {
        // Yaw comes first, so the lean and back offset follow the turned direction.
        poseStack.m_252781_(Axis.f_252436_.m_252977_(yawDegrees));
        // Translate up to the pivot, rotate, translate back down.
        poseStack.m_85837_(0.0, HIP_HEIGHT, 0.0);
        // Rotating between the two translations keeps the hip-height point fixed while the body
        // tilts.
        poseStack.m_252781_(Axis.f_252529_.m_252977_(LEAN_ANGLE));
        poseStack.m_85837_(0.0, -HIP_HEIGHT, 0.0);
        // The item renderer passes 0, so this shift applies only to placed blocks.
        if (backOffset != 0f) {
            poseStack.m_85837_(0.0, 0.0, backOffset);
        }
        // The flip must come before the final translate, so -0.85 is in flipped space and moves
        // the model down to the ground.
        poseStack.m_85841_(-1.0f, -1.0f, 1.0f);
        poseStack.m_85837_(0.0, -0.85f, 0.0);
    }

    /** Fixed folded-leg sitting pose for the corpse, assigned directly to the
     *  model parts. Shared with {@link CorpseItemRenderer}. */
    public static void applyCorpsePose(ZombieLeaderModel model) {
        // Adult proportions; head and hat are hidden.
        model.f_102610_ = false;
        // Hiding parts means setting the visibility flag. Any other renderer drawing this shared
        // model must show them again.
        model.f_102808_.f_104207_ = false;
        model.f_102809_.f_104207_ = false;
        model.f_102810_.f_104203_ = 0.06f;   // torso nearly upright
        model.f_102810_.f_104204_ = 0.0f;
        model.f_102810_.f_104205_ = 0.05f;
        // -1.3 radians is about -74 degrees. Legs raised forward with opposite yaw and roll read
        // as sitting with splayed knees.
        model.f_102813_.f_104203_ = -1.3f;    // right leg up
        model.f_102813_.f_104204_ = 0.5f;
        model.f_102813_.f_104205_ = 0.1f;
        model.f_102814_.f_104203_ = -1.3f;    // left leg up
        model.f_102814_.f_104204_ = -0.5f;
        model.f_102814_.f_104205_ = -0.1f;
        model.f_102811_.f_104203_ = 0.05f;    // right arm hanging, slightly out
        model.f_102811_.f_104204_ = 0.0f;
        model.f_102811_.f_104205_ = 0.14f;
        model.f_102812_.f_104203_ = -0.08f;   // left arm hanging, slightly out
        model.f_102812_.f_104204_ = 0.0f;
        model.f_102812_.f_104205_ = -0.12f;
    }
}
