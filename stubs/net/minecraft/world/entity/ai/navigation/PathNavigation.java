// Stand-in for the host (Minecraft 1.20.1 / Forge): straight-line navigation (no path finding) feeding the move control.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.control.MoveControl;

public class PathNavigation {
    private static final double ARRIVED_SQ = 1.0;

    protected final Mob mob;
    private boolean active;
    private double targetX, targetY, targetZ, speed;
    // When set, the destination follows this entity each tick.
    private Entity targetEntity;

    public PathNavigation(Mob mob) {
        this.mob = mob;
    }

    /**
     * Always returns true here; Minecraft's navigation returns false when no path is found.
     */
    public boolean m_26519_(double x, double y, double z, double speed) {
        targetEntity = null;
        targetX = x;
        targetY = y;
        targetZ = z;
        this.speed = speed;
        active = true;
        return true;
    }

    public boolean m_5624_(Entity entity, double speed) {
        m_26519_(entity.m_20185_(), entity.m_20186_(), entity.m_20189_(), speed);
        targetEntity = entity;
        return true;
    }

    public boolean m_26571_() { return !active; }

    public void m_26573_() {
        active = false;
        targetEntity = null;
        // A move control that holds MOVE_TO on its own (as the mod's horse control does) stops too.
        MoveControl move = mob.f_21342_;
        if (move.f_24981_ == MoveControl.Operation.MOVE_TO) move.f_24981_ = MoveControl.Operation.WAIT;
    }

    public void tick() {
        if (!active) return;
        if (targetEntity != null) {
            if (targetEntity.m_213877_()) {
                m_26573_();
                return;
            }
            targetX = targetEntity.m_20185_();
            targetY = targetEntity.m_20186_();
            targetZ = targetEntity.m_20189_();
        }
        double dx = targetX - mob.m_20185_(), dz = targetZ - mob.m_20189_();
        if (dx * dx + dz * dz < ARRIVED_SQ) {
            m_26573_();
            return;
        }
        mob.f_21342_.m_6849_(targetX, targetY, targetZ, speed);
    }
}
