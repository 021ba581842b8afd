package com.example.entity;

import com.example.ModConfig;

import java.util.EnumSet;
import java.util.List;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.monster.Zombie;

/**
 * Leader-only goal: proactively navigates toward nearby wild zombies (scan box of
 * 96 blocks horizontally, ±4 vertically; only zombies farther than 24 blocks are chosen).
 *
 * <p>Conditions to RUN (canUse):
 * <ul>
 *   <li>Leader is not in combat or pursuing a target (combat > recruitment).</li>
 *   <li>Total army size < {@code MAX_ARMY_SIZE * 0.5} (don't seek recruits when already half-full).</li>
 *   <li>A recruitable zombie is found by the scan.</li>
 * </ul>
 *
 * <p>Conditions to KEEP RUNNING (canContinueToUse):
 * <ul>
 *   <li>Same army-size cap and combat-priority conditions hold.</li>
 *   <li>Target is still alive, recruitable, and still beyond the arrival threshold (19 blocks).</li>
 * </ul>
 *
 * <p>Repath cadence: start forces an immediate repath, then the leader repaths every
 * 10 ticks or whenever its navigation is done.
 */
public class SeekWildZombieGoal extends Goal {

    /** Reference to the owning leader entity; used to query self-state and issue movement commands. */
    private final ZombieLeaderEntity leader;

    /** Current navigation target zombie; null when no target found or goal not running. */
    private Zombie target;

    /** Cooldown ticks until the next scan; reduces per-tick entity queries (~1/20 tick). */
    private int scanCooldown = 0;

    /** Countdown ticks until next repath; a repath also happens when navigation is done. */
    private int repathCooldown = 0;

    /** Maximum vertical position difference between leader and target zombie to be considered. */
    private static final double SEEK_VERTICAL_RANGE = 4.0;

    /**
     * Constructs a new SeekWildZombieGoal for the given leader entity.
     * Immediately sets the move control flag since seeking requires navigation.
     *
     * @param leader The leader entity that will seek wild zombies
     */
    public SeekWildZombieGoal(ZombieLeaderEntity leader) {
        this.leader = leader;
        this.m_7021_(EnumSet.of(Goal.Flag.MOVE));
    }

    /**
     * Determines whether this goal should start running.
     * Checks: no combat target, army below 50% capacity, and a nearby recruitable zombie.
     * Uses a 20-tick scan cooldown to reduce per-tick entity query overhead.
     *
     * @return true if seeking wild zombies should begin
     */
    @Override
    public boolean m_8036_() {
        // Defer to combat paths entirely if we're fighting something.
        if (leader.isInCombat() || leader.m_5448_() != null) return false;

        // Only seek when we have headroom.
        int total = leader.getTotalArmySize();
        // Compares against a double, so an odd cap rounds the threshold up. Example: cap 25 means
        // seeking stops at 13 members.
        if (total >= ModConfig.MAX_ARMY_SIZE * ModConfig.SEEK_ARMY_MAX_RATIO) {
            return false;
        }

        // Scan cooldown: ~1/20 tick reduces entity-query overhead while still reacting
        // to fresh wild zombies within a second.
        if (--scanCooldown > 0) return false;
        scanCooldown = ModConfig.SEEK_SCAN_INTERVAL;

        target = findNearestWildZombie();
        return target != null;
    }

    /**
     * Determines whether this goal should continue running across ticks.
     * Re-checks all starting conditions plus target validity and arrival distance.
     *
     * @return true if seeking should continue for this tick
     */
    @Override
    public boolean m_8045_() {
        if (leader.isInCombat() || leader.m_5448_() != null) return false;
        if (leader.getTotalArmySize() >= ModConfig.MAX_ARMY_SIZE * ModConfig.SEEK_ARMY_MAX_RATIO) return false;
        if (target == null || !target.m_6084_()) return false;
        if (!isRecruitable(target)) return false;
        // Stop seeking once we're in arrival range.
        return leader.m_20270_(target) > ModConfig.SEEK_ARRIVE_DIST;
    }

    /**
     * Called when the goal starts running.
     * Forces immediate repath so the leader begins navigating right away.
     */
    @Override
    public void m_8056_() {
        repathCooldown = 0; // force immediate repath on start
    }

    /**
     * Called every tick while the goal is running.
     * Issues navigation to the target zombie at repath cadence (10 ticks) or when nav is
     * done. Uses speed 1.0 to move at normal (not accelerated) pace.
     */
    @Override
    public void m_8037_() {
        if (target == null) return;

        // Periodic repath (every 10 ticks) so we adapt to terrain changes. If the leader
        // is mounted, command the mount instead.
        if (--repathCooldown <= 0 || leader.m_21573_().m_26571_()) {
            repathCooldown = ModConfig.SEEK_REPATH_INTERVAL;
            Entity vehicle = leader.m_20202_();
            // When riding a Mob, only the mount gets the path; otherwise the leader would be
            // pathing while its vehicle does the moving.
            if (vehicle instanceof Mob mount) {
                mount.m_21573_().m_5624_(target, ModConfig.SEEK_SPEED);
            } else {
                leader.m_21573_().m_5624_(target, ModConfig.SEEK_SPEED);
            }
        }
    }

    /**
     * Called when the goal stops running.
     * Clears target and stops all navigation (including mount navigation).
     */
    @Override
    public void m_8041_() {
        target = null;
        leader.m_21573_().m_26573_();
        Entity vehicle = leader.m_20202_();
        if (vehicle instanceof Mob mount) {
            mount.m_21573_().m_26573_();
        }
    }

    // ── Targeting ──────────────────────────────────────────────────────────

    /**
     * Finds the nearest recruitable zombie within 96 blocks horizontal / ±4 vertical.
     * Minimum distance of 24 blocks prevents chasing targets that are already close.
     *
     * @return Nearest recruitable zombie, or null if none found
     */
    private Zombie findNearestWildZombie() {
        List<Zombie> candidates = leader.m_9236_().m_6443_(
                Zombie.class,
                leader.m_20191_().m_82377_(96.0, SEEK_VERTICAL_RANGE, 96.0),
                this::isRecruitable);
        Zombie nearest = null;
        double nearestDist = Double.MAX_VALUE;
        for (Zombie z : candidates) {
            double d = leader.m_20270_(z);
            // Min 24 blocks: don't chase targets that are already close.
            if (d > 24.0 && d < nearestDist) {
                nearest = z;
                nearestDist = d;
            }
        }
        return nearest;
    }

    /**
     * Checks whether the zombie is of a recruitable type (not this leader; not already
     * recruited; not a different leader; within SEEK_VERTICAL_RANGE of the leader's height).
     *
     * @param z The zombie to check
     * @return true if this zombie can be recruited
     */
    private boolean isRecruitable(Zombie z) {
        return z != leader
                && !(z instanceof ZombieLeaderEntity)
                && !(z instanceof ArmyZombieEntity)
                && Math.abs(z.m_20186_() - leader.m_20186_()) <= SEEK_VERTICAL_RANGE;
    }
}
