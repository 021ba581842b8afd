// Stand-in for the host (Minecraft 1.20.1 / Forge): turns a mob's head toward a point over ticks.
package net.minecraft.world.entity.ai.control;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.Vec3;

public class LookControl {
    protected final Mob mob;
    // Only the head's yaw turns here, so the wanted y and the pitch limit are not kept.
    protected double wantedX, wantedZ;
    protected float yMaxRotSpeed = 10;
    // A look order lasts two ticks unless renewed, then the head relaxes back to the body.
    protected int lookAtCooldown;

    public LookControl(Mob mob) {
        this.mob = mob;
    }

    public void m_24964_(Vec3 v) { m_24946_(v.f_82479_, v.f_82480_, v.f_82481_); }

    public void m_24946_(double x, double y, double z) { m_24950_(x, y, z, 10, 40); }

    public void m_24950_(double x, double y, double z, float maxYaw, float maxPitch) {
        wantedX = x;
        wantedZ = z;
        yMaxRotSpeed = maxYaw;
        lookAtCooldown = 2;
    }

    public void m_148051_(Entity entity) { m_24960_(entity, 10, 40); }

    public void m_24960_(Entity entity, float maxYaw, float maxPitch) {
        m_24950_(entity.m_20185_(), entity.m_20188_(), entity.m_20189_(), maxYaw, maxPitch);
    }

    public void m_8128_() {
        float head = mob.f_20885_;
        float goal;
        float step;
        if (lookAtCooldown > 0) {
            lookAtCooldown--;
            goal = (float) (Mth.m_14136_(wantedZ - mob.m_20189_(), wantedX - mob.m_20185_()) * 180.0 / Math.PI) - 90.0f;
            step = yMaxRotSpeed;
        } else {
            goal = mob.f_20883_;
            step = 10;
        }
        float turn = Mth.m_14036_(Mth.m_14177_(goal - head), -step, step);
        // Unlike the game, the head is not held within its turn limit of the body.
        mob.m_5616_(head + turn);
    }
}
