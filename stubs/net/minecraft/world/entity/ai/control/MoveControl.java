// Stand-in for the host (Minecraft 1.20.1 / Forge): walks a mob straight toward a wanted point, or strafes it.
package net.minecraft.world.entity.ai.control;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;

public class MoveControl {
    public enum Operation { WAIT, MOVE_TO, STRAFE }

    private static final float MAX_TURN = 90.0f;

    protected final Mob f_24974_;
    // Wanted x and z; the stand-in walks on the ground, so the wanted y is not kept.
    public double f_24975_, f_24977_;
    public double f_24978_;
    public Operation f_24981_ = Operation.WAIT;
    protected float strafeForwards, strafeRight;

    public MoveControl(Mob mob) {
        this.f_24974_ = mob;
    }

    public void m_6849_(double x, double y, double z, double speed) {
        f_24975_ = x;
        f_24977_ = z;
        f_24978_ = speed;
        f_24981_ = Operation.MOVE_TO;
    }

    // Forward/sideways inputs relative to the mob's facing, at the speed modifier of the last wanted position.
    public void m_24988_(float forward, float sideways) {
        f_24981_ = Operation.STRAFE;
        strafeForwards = forward;
        strafeRight = sideways;
    }

    // The order holds for one tick: whoever drives the mob (navigation, the mod) sets it again each tick.
    public void m_8126_() {
        Mob mob = f_24974_;
        double cap = f_24978_ * mob.m_21133_(Attributes.f_22279_);
        if (f_24981_ == Operation.STRAFE) {
            f_24981_ = Operation.WAIT;
            float len = (float) Math.sqrt(strafeForwards * strafeForwards + strafeRight * strafeRight);
            float scale = len > 1 ? 1 / len : 1;
            mob.m_7910_((float) cap);
            mob.m_21564_(strafeForwards * scale);
            mob.xxa = strafeRight * scale;
        } else if (f_24981_ == Operation.MOVE_TO) {
            f_24981_ = Operation.WAIT;
            double dx = f_24975_ - mob.m_20185_(), dz = f_24977_ - mob.m_20189_();
            double distSq = dx * dx + dz * dz;
            // The game stops only at about 0.0005 blocks, height included, and jumps to higher
            // points.
            if (distSq < 0.05) {
                stop();
                return;
            }
            // Yaw convention: 0 faces +Z, -90 faces +X.
            float wantedYaw = (float) (Mth.m_14136_(dz, dx) * 180.0 / Math.PI) - 90.0f;
            float turn = Mth.m_14036_(Mth.m_14177_(wantedYaw - mob.m_146908_()), -MAX_TURN, MAX_TURN);
            mob.m_146922_(mob.m_146908_() + turn);
            mob.m_5618_(mob.m_146908_());
            // Never step past the point in one tick.
            mob.m_7910_((float) Math.min(cap, Math.sqrt(distSq)));
            mob.m_21564_(1.0f);
            mob.xxa = 0;
        } else {
            stop();
        }
    }

    private void stop() {
        f_24974_.m_21564_(0);
        f_24974_.xxa = 0;
    }
}
