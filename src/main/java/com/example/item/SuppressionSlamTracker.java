/*
 * Pulls registered living targets down onto a horizontal plane, then punishes them when they land,
 * all from the server tick. start stores one Slam per target UUID in ACTIVE. Each END-phase tick,
 * onServerTick looks the target up in its dimension and drops entries that are gone, dead or past
 * their deadline. Otherwise it calls applySlamTick, which either keeps pushing the target down
 * while breakBlocks clears blocks above the plane, or hands it to slamLand. slamLand deals damage,
 * applies effects and adds the target to SMOKING, which the same tick loop feeds to
 * emitSmokeColumn until its end tick.
 */
package com.example.item;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.server.ServerLifecycleHooks;

/**
 * 压制"下落制裁"追踪器。
 *
 * <p>流程：{@link #start} 记录参考平面高度后，每 tick 接管目标：
 * <ul>
 *   <li>仍在空中 → 水平减速并叠加向下速度，按下降速度破坏下方方块
 *       （{@link Level#m_46953_ destroyBlock}，掉落物品）。</li>
 *   <li>已触平面或已落地 → 调用 {@link #slamLand} 结算制裁。</li>
 * </ul>
 * 结算按登记时刻到落地的跌落高度造成伤害，施加减速、虚弱、失明，并在脚边持续冒烟。
 * 每个目标独立计时；目标死亡、被移除或超时即移除。
 */
@Mod.EventBusSubscriber(modid = "zombie_leader")
public final class SuppressionSlamTracker {

    /** 空中每 tick 叠加的向下速度。 */
    private static final double SUPPRESS_SPEED = -1.5;

    /** 单个目标最长追踪 tick（15 秒），防止永久卡住。 */
    private static final int SLAM_TIMEOUT = 300;

    /** 已落地时 relY ≤ 此值（格）判定落在平面上，触发制裁。 */
    private static final double LAND_TOLERANCE = 1.0;

    /** 空中时脚底降到平面上方此高度（格）内即结算。 */
    private static final double PLANE_TOLERANCE = 0.6;

    private SuppressionSlamTracker() {}

    /**
     * Per-target slam state; deadline is counted in the target's own tick count, not server time.
     */
    private static final class Slam {
        final ResourceKey<Level> dimension;
        /** 参考平面高度（施法者脚底 Y），低于它的方块不破坏。 */
        final double refFeetY;
        /** 登记时刻 Y，用于结算时计算跌落距离。 */
        final double startFeetY;
        final LivingEntity attacker;
        final int deadline;

        Slam(ResourceKey<Level> dimension, double refFeetY, double startFeetY,
                LivingEntity attacker, int deadline) {
            this.dimension = dimension;
            this.refFeetY = refFeetY;
            this.startFeetY = startFeetY;
            this.attacker = attacker;
            this.deadline = deadline;
        }
    }

    /**
     * Keyed by target UUID, so registering the same target again replaces its slam and restarts
     * both startFeetY and the deadline.
     */
    private static final Map<UUID, Slam> ACTIVE = new HashMap<>();

    private static final class Smoke {
        final ResourceKey<Level> dimension;
        final int endTick;

        Smoke(ResourceKey<Level> dimension, int endTick) {
            this.dimension = dimension;
            this.endTick = endTick;
        }
    }

    /**
     * Landed targets still emitting smoke; a second landing overwrites the entry and so extends
     * the smoke.
     */
    private static final Map<UUID, Smoke> SMOKING = new HashMap<>();

    /** 落地后尘柱持续 tick（5 秒）。 */
    private static final int SMOKE_DURATION = 100;

    /** 登记一个目标为待压制。 */
    public static void start(ServerLevel level, LivingEntity target, double refFeetY,
            LivingEntity attacker) {
        // Example: a target at tick count 1000 gets deadline 1300, and startFeetY is its Y now,
        // not the plane.
        ACTIVE.put(target.m_20148_(),
                new Slam(level.m_46472_(), refFeetY, target.m_20186_(), attacker,
                        target.f_19797_ + SLAM_TIMEOUT));
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        if (ACTIVE.isEmpty() && SMOKING.isEmpty()) return;

        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();

        // 压制：每 tick 接管目标。
        var it = ACTIVE.entrySet().iterator();
        while (it.hasNext()) {
            var entry = it.next();
            Slam slam = entry.getValue();
            // A dimension that is not loaded, or an entity that cannot be found, falls through to
            // removal below.
            ServerLevel level = server.m_129880_(slam.dimension);
            Entity e = level == null ? null : level.m_8791_(entry.getKey());
            if (!(e instanceof LivingEntity le) || !le.m_6084_() || le.m_213877_()
                    || le.f_19797_ > slam.deadline) {
                it.remove();
                continue;
            }
            if (applySlamTick(level, le, slam)) {
                it.remove(); // 已结算
            }
        }

        // 尘柱：落地后每 tick 在脚边冒烟，至 endTick。
        if (SMOKING.isEmpty()) return;
        // Runs after the slam loop, so a target that lands this tick already gets its first puff
        // in the same tick.
        var sit = SMOKING.entrySet().iterator();
        while (sit.hasNext()) {
            var entry = sit.next();
            Smoke s = entry.getValue();
            ServerLevel level = server.m_129880_(s.dimension);
            Entity e = level == null ? null : level.m_8791_(entry.getKey());
            // Uses >= here: a target landing at tick count 500 smokes on its ticks 500 to 599.
            if (!(e instanceof LivingEntity le) || !le.m_6084_() || le.m_213877_()
                    || le.f_19797_ >= s.endTick) {
                sit.remove();
                continue;
            }
            emitSmokeColumn(level, le);
        }
    }

    /**
     * 每 tick 接管一个压制中的目标。
     *
     * <p>分两段：
     * <ul>
     *   <li><b>已落地</b>：{@code relY ≤ LAND_TOLERANCE} 即结算；否则只破坏脚下方块并水平减速。</li>
     *   <li><b>空中</b>：已触平面即结算；否则清零 fallDistance、水平减速并向下加速，
     *       按下降速度破坏下方方块。</li>
     * </ul>
     *
     * @return true 表示已结算，应从 ACTIVE 移除
     */
    private static boolean applySlamTick(ServerLevel level, LivingEntity e, Slam slam) {
        double relY = e.m_20186_() - slam.refFeetY;

        // On the ground, being within one block of the plane counts as landed; with plane 64.0,
        // feet at 65.0 slam, while feet at 66.0 keep being dug out.
        if (e.m_20096_()) {
            if (relY <= LAND_TOLERANCE) {
                slamLand(level, e, slam);
                return true;
            }
            // 落在平面上方的方块上：破坏脚下方块让它继续下落
            breakBlocks(level, e, 1.0, slam.refFeetY);
            // The 0.0 vertical factor also clears vertical speed, leaving gravity to drop the
            // target once the block below is gone.
            e.m_20256_(e.m_20184_().m_82542_(0.3, 0.0, 0.3));
            return false;
        }

        // 空中：已触平面 → 结算
        if (e.m_20186_() <= slam.refFeetY + PLANE_TOLERANCE) {
            // Airborne feet within 0.6 of the plane count as landed before touching ground; with
            // plane 64.0, feet at 64.5 settle.
            slamLand(level, e, slam);
            return true;
        }

        // 清零 fallDistance，结算伤害只按登记高度到落地的跨度计算。
        e.f_19789_ = 0.0F;

        // 下落中取消鞘翅滑翔。
        if (e instanceof Player p) {
            p.m_36321_();
        }

        // 水平大幅减速 + 向下加速。
        e.m_20256_(e.m_20184_().m_82542_(0.3, 0.0, 0.3)
                .m_82520_(0, SUPPRESS_SPEED, 0));
        e.f_19864_ = true;

        // The multiply zeroes vertical speed and the add sets it to exactly -1.5 each tick, so
        // fell is always 1.5 and the depth below is max(2.0, 3.0) = 3.0 blocks.
        double fell = -e.m_20184_().f_82480_;
        // 破坏深度至少 2 格，并随下落速度加深。
        breakBlocks(level, e, Math.max(2.0, fell + 1.5), slam.refFeetY);
        return false; // 持续追踪，直到落地结算
    }

    /**
     * 沿目标下方破坏方块：覆盖目标 footprint 向下 {@code extraDepth} 格的范围，
     * 参考平面以下的方块不破坏，不可破坏的方块跳过。
     */
    private static void breakBlocks(ServerLevel sw, LivingEntity e, double extraDepth,
            double refFeetY) {
        // footprint 水平放宽 0.1，向下延伸 extraDepth。
        AABB box = e.m_20191_().m_82377_(0.1, 0, 0.1).m_82363_(0, -extraDepth, 0);
        // Coordinates are floored and the range is inclusive, so blocks around the body are
        // covered as well as those down to extraDepth below the feet.
        BlockPos min = BlockPos.m_274561_(box.f_82288_, box.f_82289_, box.f_82290_);
        BlockPos max = BlockPos.m_274561_(box.f_82291_, box.f_82292_, box.f_82293_);
        for (BlockPos pos : BlockPos.m_121940_(min, max)) {
            // Compares integer block Y with the double plane: with plane 64.5 the block at y 64 is
            // also kept, with plane 64.0 only y 63 and lower.
            if (pos.m_123342_() < refFeetY) continue; // 参考平面下方不碰
            BlockState state = sw.m_8055_(pos);
            // Skips air, and blocks with negative destroy speed, which the game uses for
            // unbreakable blocks such as bedrock.
            if (state.m_60795_() || state.m_60800_(sw, pos) < 0) continue;
            sw.m_46953_(pos, true, e);
        }
    }

    /**
     * 压制落地结算：跌落超过 3 格的部分按每格 2 点造成攻击者伤害，登记尘柱，
     * 施加 5 秒减速、虚弱与失明，播放落地音效并在脚下喷出方块碎屑。
     */
    private static void slamLand(ServerLevel sw, LivingEntity e, Slam slam) {
        // Measured from the registration height, not the plane; registered at Y 80 and landing at
        // 64 gives (16 - 3) * 2 = 26 damage, while 3 blocks or less deals none.
        float fall = (float) (slam.startFeetY - e.m_20186_());
        if (fall > 3.0F) {
            e.m_6469_(e.m_269291_().m_269333_(slam.attacker), (fall - 3.0F) * 2.0F);
        }

        SMOKING.put(e.m_20148_(), new Smoke(sw.m_46472_(), e.f_19797_ + SMOKE_DURATION));
        // Slowness and weakness at amplifier 4 and blindness at amplifier 0, each for 100 ticks,
        // with particles hidden and the icon shown.
        e.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 100, 4, false, false, true));
        e.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 100, 4, false, false, true));
        e.m_7292_(new MobEffectInstance(MobEffects.f_19610_, 100, 0, false, false, true));

        sw.m_6263_(null, e.m_20185_(), e.m_20186_(), e.m_20189_(), SoundEvents.f_11668_,
                SoundSource.HOSTILE, 1.0F, 1.1F);

        // 脚下方块碎屑
        BlockState ground = sw.m_8055_(e.m_20183_().m_7495_());
        // Debris comes from the block one below the feet position; if that block is air, none is
        // sent.
        if (!ground.m_60795_()) {
            sw.m_8767_(new BlockParticleOption(ParticleTypes.f_123794_, ground),
                    e.m_20185_(), e.m_20186_(), e.m_20189_(), 24, 0.4, 0.1, 0.4, 0.15);
        }
    }

    /** 尘柱：脚边冒烟。 */
    private static void emitSmokeColumn(ServerLevel sw, LivingEntity e) {
        // Two smoke bursts per tick, 6 and 4 particles, just above the feet.
        sw.m_8767_(ParticleTypes.f_123755_,
                e.m_20185_(), e.m_20186_() + 0.2, e.m_20189_(), 6, 0.35, 0.5, 0.35, 0.03);
        sw.m_8767_(ParticleTypes.f_123762_,
                e.m_20185_(), e.m_20186_() + 0.1, e.m_20189_(), 4, 0.30, 0.35, 0.30, 0.02);
    }
}
