// Stand-in for the host (Minecraft 1.20.1 / Forge): an arrow-like projectile: flies with gravity and drag,
// hits the first entity (not its owner) or solid block on its path, and sticks in the block it hits.
package net.minecraft.world.entity.projectile;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

public abstract class AbstractArrow extends Projectile {
    protected boolean inGround;
    protected int inGroundTime;
    // Set by a hit that turns it away (a trident's): from then on it only falls and hits no one else.
    protected boolean dealtDamage;

    protected AbstractArrow(EntityType<? extends AbstractArrow> type, Level level) {
        super(type, level);
    }

    @Override
    protected void step() {
        if (inGround) {
            // Left in the ground for a minute, it is cleared away.
            if (++inGroundTime >= 1200) m_146870_();
            return;
        }
        Vec3 from = m_20182_(), d = m_20184_(), to = from.m_82549_(d);
        BlockPos block = firstSolid(from, to);
        double tBlock = block == null ? 2 : enterFraction(new AABB(block), from, d);
        Entity hit = null;
        double tHit = tBlock;
        if (!dealtDamage) {
            Entity owner = m_19749_();
            List<Entity> near = level.m_6443_(Entity.class, m_20191_().m_82363_(d.f_82479_, d.f_82480_, d.f_82481_).m_82400_(1.0),
                    e -> e != this && e != owner && e.m_6084_() && !(e instanceof Projectile)
                            && !(e instanceof Player p && p.m_5833_()));
            for (Entity e : near) {
                double t = enterFraction(e.m_20191_().m_82400_(0.3), from, d);
                if (t >= 0 && t < tHit) {
                    tHit = t;
                    hit = e;
                }
            }
        }
        if (hit != null) {
            m_5790_(new EntityHitResult(hit, from.m_82549_(d.m_82490_(tHit))));
            if (m_213877_()) return;
        }
        if (hit != null && dealtDamage) {
            // The hit set its new motion; a hit that left it alone lets it fly on below.
        } else if (block != null && tBlock <= 1) {
            Vec3 at = from.m_82549_(d.m_82490_(Math.max(0, tBlock - 0.05 / Math.max(1e-4, d.m_82553_()))));
            m_6034_(at.f_82479_, at.f_82480_, at.f_82481_);
            m_8060_(new BlockHitResult(at, face(d), block, false));
            return;
        } else {
            m_6034_(to.f_82479_, to.f_82480_, to.f_82481_);
        }
        // Drag is 0.99 even in water; Minecraft's arrow slows by 0.6 there.
        m_20256_(m_20184_().m_82490_(0.99));
        if (!m_20068_()) m_20256_(m_20184_().m_82520_(0, -0.05, 0));
    }

    // The base block hit: the projectile stops and sticks.
    @Override
    protected void m_8060_(BlockHitResult result) {
        inGround = true;
        inGroundTime = 0;
        m_20256_(Vec3.f_82478_);
    }

    // Fraction of the segment from + d at which it enters the box (0 if it starts inside), or -1 if it misses.
    private static double enterFraction(AABB b, Vec3 from, Vec3 d) {
        double t0 = 0, t1 = 1;
        double[] o = {from.f_82479_, from.f_82480_, from.f_82481_}, v = {d.f_82479_, d.f_82480_, d.f_82481_};
        double[] lo = {b.f_82288_, b.f_82289_, b.f_82290_}, hi = {b.f_82291_, b.f_82292_, b.f_82293_};
        for (int i = 0; i < 3; i++) {
            if (Math.abs(v[i]) < 1e-9) {
                if (o[i] < lo[i] || o[i] > hi[i]) return -1;
                continue;
            }
            double a = (lo[i] - o[i]) / v[i], c = (hi[i] - o[i]) / v[i];
            t0 = Math.max(t0, Math.min(a, c));
            t1 = Math.min(t1, Math.max(a, c));
            if (t0 > t1) return -1;
        }
        return t0;
    }

    // The block face met first: the one facing back along the dominant motion axis.
    private static Direction face(Vec3 d) {
        double ax = Math.abs(d.f_82479_), ay = Math.abs(d.f_82480_), az = Math.abs(d.f_82481_);
        if (ay >= ax && ay >= az) return d.f_82480_ > 0 ? Direction.DOWN : Direction.UP;
        if (ax >= az) return d.f_82479_ > 0 ? Direction.WEST : Direction.EAST;
        return d.f_82481_ > 0 ? Direction.NORTH : Direction.SOUTH;
    }
}
