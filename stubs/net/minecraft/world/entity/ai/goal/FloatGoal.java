// Stand-in for the host (Minecraft 1.20.1 / Forge): keeps a mob rising while it is in water.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.Vec3;

public class FloatGoal extends Goal {
    private final Mob mob;

    public FloatGoal(Mob mob) {
        this.mob = mob;
        m_7021_(EnumSet.of(Flag.JUMP));
    }

    @Override
    public boolean m_8036_() {
        return mob.m_9236_().m_8055_(mob.m_20183_()).m_60819_().m_205070_(FluidTags.WATER);
    }

    @Override
    public void m_8037_() {
        Vec3 v = mob.m_20184_();
        // The game jumps instead, and in lava too.
        mob.m_20334_(v.f_82479_, Math.max(v.f_82480_, 0.1), v.f_82481_);
    }
}
