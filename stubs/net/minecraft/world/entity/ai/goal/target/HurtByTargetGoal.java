// Stand-in for the host (Minecraft 1.20.1 / Forge): makes a mob target whoever last hurt it.
package net.minecraft.world.entity.ai.goal.target;

import java.util.EnumSet;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.scores.Team;

public class HurtByTargetGoal extends Goal {
    private final PathfinderMob mob;
    private final Class<?>[] ignoreDamageFrom;
    // Timestamp of the hit already answered, so one hit starts the goal once.
    private int answeredHit = Integer.MIN_VALUE;

    public HurtByTargetGoal(PathfinderMob mob, Class<?>... ignoreDamageFrom) {
        this.mob = mob;
        this.ignoreDamageFrom = ignoreDamageFrom;
        m_7021_(EnumSet.of(Flag.TARGET));
    }

    @Override
    public boolean m_8036_() {
        LivingEntity attacker = mob.m_21188_();
        if (attacker == null || mob.m_21213_() == answeredHit || !canAttack(attacker)) return false;
        for (Class<?> c : ignoreDamageFrom) {
            if (c.isInstance(attacker)) return false;
        }
        return true;
    }

    @Override
    public void m_8056_() {
        mob.m_6710_(mob.m_21188_());
        answeredHit = mob.m_21213_();
    }

    @Override
    public boolean m_8045_() {
        // Unlike the game's goal, which drops a target it has not seen for a while, this one keeps
        // it while it lives, can be attacked and stays in range, whether it is seen or not.
        LivingEntity target = mob.m_5448_();
        double range = mob.m_21133_(Attributes.f_22277_);
        return target != null && canAttack(target) && mob.m_20280_(target) <= range * range;
    }

    @Override
    public void m_8041_() {
        mob.m_6710_(null);
    }

    private boolean canAttack(LivingEntity target) {
        if (target == mob || !target.m_6084_()) return false;
        if (target instanceof Player p && (p.m_7500_() || p.m_5833_())) return false;
        Team team = mob.m_5647_();
        return team == null || !team.m_83536_(target.m_5647_());
    }
}
