package com.example.client;

import com.example.entity.ArmyZombieEntity;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.ZombieModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.animal.horse.AbstractHorse;
import net.minecraft.world.item.Items;

/**
 * Army zombie model.
 *
 * Builds on the vanilla zombie animation and adds a forward charging lean,
 * a raised-shield block pose and a mounted arm pose while riding a horse.
 */
public class ArmyZombieModel extends ZombieModel<ArmyZombieEntity> {

    /** Forward lean angle, in degrees. */
    private static final float COUCH_LEAN = 35f;
    /** Vertical pivot (model Y) for the body lean so it reads as hip rotation. */
    private static final float WAIST_Y = 12f;
    /** Proportion of body lean the head also takes. */
    private static final float HEAD_COUNTER = 0.75f;

    /** Pitch of the right (lance) arm, in degrees. */
    private static final float LANCE_ARM_PITCH = -75f;
    /** Yaw of the right arm, in degrees. */
    private static final float LANCE_ARM_YAW = -8f;
    /** Pitch of the left (reins) arm, in degrees. */
    private static final float REIN_ARM_PITCH = -30f;
    /** Yaw of the reins arm, in degrees. */
    private static final float REIN_ARM_YAW = 15f;

    /**
     * Pivot (x, y, z) of each part as built, captured once so later poses can be measured from and
     * restored to the unposed layout.
     */
    private final float[] defHead, defBody, defRightArm, defLeftArm;

    public ArmyZombieModel(ModelPart root) {
        super(root);
        // Captured in the constructor, before any animation has moved the parts.
        this.defHead = capture(this.f_102808_);
        this.defBody = capture(this.f_102810_);
        this.defRightArm = capture(this.f_102811_);
        this.defLeftArm = capture(this.f_102812_);
    }

    /**
     * Only position is stored; rotation is not, because the vanilla pass rewrites arm and head
     * rotation every frame.
     */
    private static float[] capture(ModelPart p) {
        return new float[]{p.f_104200_, p.f_104201_, p.f_104202_};
    }

    /** Rotate a part's PIVOT point around the waist axis and add the scaled angle to its pitch. */
    private void lean(ModelPart p, float[] def, float theta, float rotScale) {
        // Rotates the pivot in the Y/Z plane about the point (WAIST_Y, 0). A pivot at y = 12, z =
        // 0 stays put, so the hip line never moves.
        float cos = Mth.m_14089_(theta);
        float sin = Mth.m_14031_(theta);
        float relY = def[1] - WAIST_Y;
        float relZ = def[2];
        // Built from the captured defaults, not the current position, so repeated frames do not
        // compound the lean.
        p.f_104201_ = WAIST_Y + relY * cos - relZ * sin;
        p.f_104202_ = relY * sin + relZ * cos;
        // Pitch is added on top of whatever the vanilla pass left, scaled so the body takes the
        // full angle and arms can take none.
        p.f_104203_ += theta * rotScale;
    }

    /**
     * Restores position only. Rotation is left for the pose branches or the vanilla pass to set.
     */
    private void resetPart(ModelPart p, float[] def) {
        p.f_104200_ = def[0];
        p.f_104201_ = def[1];
        p.f_104202_ = def[2];
    }

    /**
     * Arms relaxed at the sides with the vanilla walk swing.
     */
    public static void applyArmsDown(HumanoidModel<?> model, float limbSwing, float limbSwingAmount) {
        // Arms swing in opposite phase; adding pi to the right arm's cosine mirrors the left arm.
        model.f_102811_.f_104203_ = Mth.m_14089_(limbSwing * 0.6662f + (float) Math.PI) * 1.4f * limbSwingAmount;
        model.f_102812_.f_104203_ = Mth.m_14089_(limbSwing * 0.6662f) * 1.4f * limbSwingAmount;
        model.f_102811_.f_104204_ = 0f;
        model.f_102812_.f_104204_ = 0f;
        model.f_102811_.f_104205_ = 0.05f;
        model.f_102812_.f_104205_ = -0.05f;
    }

    private void armsDown(float limbSwing, float limbSwingAmount) {
        applyArmsDown(this, limbSwing, limbSwingAmount);
    }

    @Override
    public void m_6973_(ArmyZombieEntity entity, float limbSwing, float limbSwingAmount,
                        float ageInTicks, float netHeadYaw, float headPitch) {
        // Run vanilla setupAnim first so the arm-swing animations still play,
        // then apply the pose on top.
        super.m_6973_(entity, limbSwing, limbSwingAmount, ageInTicks, netHeadYaw, headPitch);

        // CHARGE: lean the body forward around the waist; the head follows with
        // a quarter of the pitch.
        if (entity.isCharging()) {
            // 35 degrees in radians, the same value as COUCH_LEAN.
            float lean = 0.61086524f;
            lean(this.f_102810_, this.defBody, lean, 1.0f);
            // The head takes a quarter of the pitch, not HEAD_COUNTER's 0.75; its pivot still
            // follows the full lean.
            lean(this.f_102808_, this.defHead, lean, 0.25f);
            // The hat copies the head's final pose and must come after the head's lean.
            this.f_102809_.m_104315_(this.f_102808_);

            // Right arm: follow the body forward, rotation straight down.
            lean(this.f_102811_, this.defRightArm, lean, 0.0f);
            // The arms keep their leaned pivots but point straight down, overriding any swing.
            this.f_102811_.f_104203_ = 0f;
            this.f_102811_.f_104204_ = 0f;
            this.f_102811_.f_104205_ = 0.05f;

            // Left arm: follow the body forward, rotation straight down.
            lean(this.f_102812_, this.defLeftArm, lean, 0.0f);
            this.f_102812_.f_104203_ = 0f;
            this.f_102812_.f_104204_ = 0f;
            this.f_102812_.f_104205_ = -0.05f;
            // Skips the reset below, so while charging the pivots stay leaned until the first
            // non-charging frame restores them.
            return;
        }

        // Part positions persist between frames, so restore the defaults
        // before posing.
        resetPart(this.f_102808_, this.defHead);
        // Needed every non-charging frame; otherwise pivots moved by a previous charge would
        // remain displaced.
        resetPart(this.f_102810_, this.defBody);
        resetPart(this.f_102811_, this.defRightArm);
        resetPart(this.f_102812_, this.defLeftArm);

        // Blocking with a shield held in the off hand.
        boolean blocking = entity.m_6117_()
                && entity.m_7655_() == InteractionHand.OFF_HAND
                && entity.m_6844_(EquipmentSlot.OFFHAND)
                        .m_150930_(Items.f_42740_);

        // SHIELD BLOCK: left arm holds the shield up across the body while the
        // right arm keeps its walk swing.
        if (blocking) {
            // Angles are radians: about -54 degrees of pitch and 30 degrees of yaw.
            this.f_102812_.f_104203_ = -0.94f;   // forearm up across his body
            this.f_102812_.f_104204_ =  0.52f;   // bracing inward toward the centerline
            this.f_102812_.f_104205_ =  0f;
            // Right (weapon) arm walks like vanilla.
            this.f_102811_.f_104203_ = Mth.m_14089_(limbSwing * 0.6662f + (float) Math.PI) * 1.4f * limbSwingAmount;
            this.f_102811_.f_104204_ = 0f;
            this.f_102811_.f_104205_ = 0.05f;
            return;
        }

        // MELEE SWING: let vanilla's attack animation play untouched.
        if (this.f_102608_ > 0f) {
            // During an attack swing, the reset pivots and the vanilla arm pose are kept as they
            // are.
            return;
        }

        // MOUNTED on a horse: right arm raised forward, left arm hanging.
        if (entity.m_20202_() instanceof AbstractHorse) {
            // About -55 degrees of pitch, -18 degrees of yaw and 8 degrees of roll.
            this.f_102811_.f_104203_ = -0.9599311f;
            this.f_102811_.f_104204_ = -0.31415927f;
            this.f_102811_.f_104205_ = 0.13962634f;
            this.f_102812_.f_104203_ = 0f;
            this.f_102812_.f_104204_ = 0f;
            this.f_102812_.f_104205_ = -0.05f;
        } else {
            // On foot: relaxed walk swing.
            armsDown(limbSwing, limbSwingAmount);
        }
    }
}
