/*
 * Runs the per-tick combat behavior of an infantry ArmyZombieEntity: equipping it by tier,
 * choosing between a shield stance and free swings, turning it toward enemies, counter-attacking
 * after a successful block, and running a tier-4 healing aura. onTickStart copies
 * soldier.shouldBlock into the speed, shield and block-cooldown fields on the soldier. onTickEnd
 * then turns the soldier, counts down the counter window, pulses the aura and makes either a
 * counter or an offensive swing. onBlockSuccess arms the counter through a ready flag and a window
 * that later onTickEnd calls consume. Face and watch targets, scan timers and the cached leader
 * are instance fields, so one instance shared by several soldiers would mix their state.
 */
package com.example.entity;

import com.example.ModConfig;

import java.util.Comparator;
import java.util.List;

import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.armortrim.ArmorTrim;
import net.minecraft.world.item.armortrim.TrimMaterials;
import net.minecraft.world.item.armortrim.TrimPatterns;
import net.minecraft.world.scores.Team;

/**
 * Holds per-soldier targeting and caching state alongside its constants, so each soldier needs its
 * own instance.
 */
public class InfantryBehavior implements CombatBehavior {

    /**
     * Written into attackCooldown after every offensive swing, hit or miss; handleOffensiveAttack
     * does nothing while that cooldown is positive.
     */
    private static final int OFFENSIVE_ATTACK_CD    = 30;   // 攻防一体：主手攻击间隔
    /**
     * counterBlockCd picks one of these three from the chest item, and onTickStart writes it to
     * infantryBlockCooldown while shouldBlock is set; the better chestplate gets the smaller value
     * (80, 60, 40).
     */
    private static final int COUNTER_CD_IRON        = 80;   // 格挡间隔：铁胸甲
    private static final int COUNTER_CD_DIAMOND     = 60;   // 格挡间隔：钻石胸甲
    private static final int COUNTER_CD_NETHERITE   = 40;   // 格挡间隔：下界合金胸甲
    /**
     * Used for every counter effect except the fallback-branch slowness, which uses
     * SLOW_I_DURATION with the same 60 ticks.
     */
    private static final int EFFECT_DURATION         = 60;   // 攻击效果持续 3 秒
    private static final int SLOW_I_DURATION         = 60;   // 缓慢 I 持续时间
    // ── 弹反机制 ──────────────────────────────────────────────────────────
    private static final int COUNTER_WINDOW_TICKS = 60;   // 弹反窗口：3 秒
    // ── 治疗领域 ──────────────────────────────────────────────────────────
    private static final int HEAL_AURA_PULSE_INTERVAL   = 20;    // 领域每秒跳血 1 次（20 tick）
    /**
     * Radius in which other soldiers with an active aura are counted to split the particle budget.
     */
    private static final double HEAL_PARTICLE_THROTTLE_RANGE = 16.0;
    // ── 朝向锁定 ──────────────────────────────────────────────────────────
    private static final double FACE_SCAN_RANGE = 7.0;   // 站立时搜索敌人的半径
    /**
     * A still-valid face target is kept for up to this many calls before a rescan; a dead, removed
     * or out-of-range target forces a rescan at once.
     */
    private static final int FACE_SCAN_INTERVAL = 5;     // 目标有效时每隔几 tick 才重新搜索
    /**
     * Shared by the alphaGuard 12-block path and the standard 7-block path, and exposed through
     * getFaceTarget.
     */
    private LivingEntity faceTarget = null;
    private int faceScanTimer = 0;
    // ── 守卫观察（首领不在战斗时，盯着 7 格内最近的目标） ──
    private LivingEntity watchTarget = null;
    /**
     * Reset from ZombieLeaderEntity.WATCH_SCAN_INTERVAL rather than FACE_SCAN_INTERVAL.
     */
    private int watchScanTimer = 0;
    // ── 首领查询缓存（避免每次都按 UUID 查找实体，每 10 次查询刷新一次） ────────
    private ZombieLeaderEntity cachedLeader = null;
    /**
     * Number of cache hits left; each hit decrements it and each world lookup resets it to 10, so
     * at most 10 consecutive calls reuse the cached leader.
     */
    private int leaderCacheTimer = 0;
    /**
     * Returns the ZombieLeaderEntity whose UUID is soldier.commanderId, or null; the cast means it
     * must run on a ServerLevel.
     */
    private ZombieLeaderEntity resolveLeader(ArmyZombieEntity soldier) {
        // No commander means no leader, and the cached reference is dropped as well.
        if (soldier.commanderId == null) {
            cachedLeader = null;
            return null;
        }
        // Reuse needs a positive timer, both status checks on the cached leader passing, and its
        // UUID still equal to commanderId, so a changed commander is looked up anew.
        if (cachedLeader != null && leaderCacheTimer > 0 &&
            cachedLeader.m_6084_() && !cachedLeader.m_213877_() &&
            cachedLeader.m_20148_().equals(soldier.commanderId)) {
            leaderCacheTimer--;
            return cachedLeader;
        }
        // Any entity that is not a ZombieLeaderEntity yields null, and since a null cache never
        // passes the reuse test, the next call looks up again.
        Entity cmd = ((ServerLevel) soldier.m_9236_()).m_8791_(soldier.commanderId);
        cachedLeader = (cmd instanceof ZombieLeaderEntity zombieLeader) ? zombieLeader : null;
        leaderCacheTimer = 10;
        return cachedLeader;
    }
    /** 当前朝向锁定目标 */
    public LivingEntity getFaceTarget() { return faceTarget; }
    /**
     * 首领不在战斗时，守卫盯着附近经过的目标。
     * 只管朝向，不管移动。
     */
    private void handleGuardPatrolWatch(ArmyZombieEntity soldier) {
        // Watching needs a resolved leader that is not in combat; otherwise the watch target and
        // timer are left untouched.
        if (soldier.commanderId == null) return;
        ZombieLeaderEntity leader = resolveLeader(soldier);
        if (leader == null) return;
        // 队长在战斗中不观察
        if (leader.isInCombat()) return;
        // The timer is decremented first on every call, because the || chain evaluates it before
        // the other tests; the range test compares squared distance with 7 * 7 = 49.
        if (--watchScanTimer <= 0 || watchTarget == null || !watchTarget.m_6084_() ||
            watchTarget.m_213877_() || soldier.m_20280_(watchTarget) > FACE_SCAN_RANGE * FACE_SCAN_RANGE) {
            watchScanTimer = ZombieLeaderEntity.WATCH_SCAN_INTERVAL;
            watchTarget = ZombieLeaderEntity.findNearestWatchTarget(soldier, FACE_SCAN_RANGE);
        }
        if (watchTarget == null) return;
        double dx = watchTarget.m_20185_() - soldier.m_20185_();
        double dz = watchTarget.m_20189_() - soldier.m_20189_();
        // A target almost directly above or below gives a near-zero horizontal vector and no
        // usable angle, so the heading is kept.
        if (dx * dx + dz * dz < 1e-6) return;
        // atan2(dz, dx) measures from +X toward +Z; subtracting 90 gives a yaw where 0 faces +Z. A
        // target at dx=0, dz=1 gives 90 - 90 = 0; one at dx=1, dz=0 gives -90.
        float yaw = (float) (Math.atan2(dz, dx) * 180.0 / Math.PI) - 90.0F;
        // smoothTurn receives 6.0 as its step, so the guard turns gradually rather than snapping.
        float newYaw = ArmyZombieEntity.smoothTurn(soldier.m_146908_(), yaw, 6.0F);
        soldier.m_146922_(newYaw);
        soldier.m_5616_(newYaw);
        soldier.m_5618_(newYaw);
    }
    // ----------------------------------------------------------------
    // 装备
    // ----------------------------------------------------------------
    @Override
    public void applyEquipment(ArmyZombieEntity soldier, int tier) {
        // 盔甲不掉落
        soldier.m_21409_(EquipmentSlot.HEAD,  0.0F);
        // Drop chances for the four armor slots are zeroed before the switch, so they apply to
        // every tier, including unknown ones.
        soldier.m_21409_(EquipmentSlot.CHEST, 0.0F);
        soldier.m_21409_(EquipmentSlot.LEGS,  0.0F);
        soldier.m_21409_(EquipmentSlot.FEET,  0.0F);

        // A tier outside 1–4 matches no case: no items are given and only the armor drop chances
        // are set.
        switch (tier) {
            case 1 -> {
                // The tier-1 chest item f_42469_ matches neither check in counterBlockCd, so tier
                // 1 gets the 80-tick iron block value and the fallback counter effects.
                soldier.m_8061_(EquipmentSlot.HEAD,    new ItemStack(Items.f_42468_));
                soldier.m_8061_(EquipmentSlot.CHEST,   new ItemStack(Items.f_42469_));
                soldier.m_8061_(EquipmentSlot.LEGS,    new ItemStack(Items.f_42470_));
                soldier.m_8061_(EquipmentSlot.FEET,    new ItemStack(Items.f_42471_));
                soldier.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(Items.f_42383_));
                soldier.m_8061_(EquipmentSlot.OFFHAND,  new ItemStack(Items.f_42740_));
                // Hand drop chances are zeroed after the items are placed; each case repeats this.
                soldier.m_21409_(EquipmentSlot.MAINHAND, 0.0F);
                soldier.m_21409_(EquipmentSlot.OFFHAND,  0.0F);
            }
            case 2 -> {
                // The tier-2 chest f_42473_ selects the diamond branch in counterBlockCd and
                // applyCounterEffects.
                soldier.m_8061_(EquipmentSlot.HEAD,    new ItemStack(Items.f_42472_));
                soldier.m_8061_(EquipmentSlot.CHEST,   new ItemStack(Items.f_42473_));
                soldier.m_8061_(EquipmentSlot.LEGS,    new ItemStack(Items.f_42474_));
                soldier.m_8061_(EquipmentSlot.FEET,    new ItemStack(Items.f_42475_));
                soldier.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(Items.f_42388_));
                soldier.m_8061_(EquipmentSlot.OFFHAND,  new ItemStack(Items.f_42740_));
                soldier.m_21409_(EquipmentSlot.MAINHAND, 0.0F);
                soldier.m_21409_(EquipmentSlot.OFFHAND,  0.0F);
            }
            case 3 -> {
                // Tier 3 uses the same item set as tier 4 but without trims; its chest f_42481_
                // selects the netherite branch.
                soldier.m_8061_(EquipmentSlot.HEAD,    new ItemStack(Items.f_42480_));
                soldier.m_8061_(EquipmentSlot.CHEST,   new ItemStack(Items.f_42481_));
                soldier.m_8061_(EquipmentSlot.LEGS,    new ItemStack(Items.f_42482_));
                soldier.m_8061_(EquipmentSlot.FEET,    new ItemStack(Items.f_42483_));
                soldier.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(Items.f_42393_));
                soldier.m_8061_(EquipmentSlot.OFFHAND,  new ItemStack(Items.f_42740_));
                soldier.m_21409_(EquipmentSlot.MAINHAND, 0.0F);
                soldier.m_21409_(EquipmentSlot.OFFHAND,  0.0F);
            }
            case 4 -> {
                // Registry access is needed to resolve the trim material and pattern; orElseThrow
                // throws if either key is missing, which aborts tier-4 equipping.
                RegistryAccess registryAccess = soldier.m_9236_().m_9598_();
                ArmorTrim goldEyeTrim = new ArmorTrim(
                    registryAccess.m_175515_(Registries.f_266076_).m_203636_(TrimMaterials.f_265937_).orElseThrow(),
                    registryAccess.m_175515_(Registries.f_266063_).m_203636_(TrimPatterns.f_266091_).orElseThrow()
                );

                ItemStack helmet = new ItemStack(Items.f_42480_);
                // The same trim goes onto all four armor pieces; weapon and shield stay untrimmed.
                ArmorTrim.m_266570_(registryAccess, helmet, goldEyeTrim);
                soldier.m_8061_(EquipmentSlot.HEAD, helmet);

                ItemStack chestplate = new ItemStack(Items.f_42481_);
                ArmorTrim.m_266570_(registryAccess, chestplate, goldEyeTrim);
                soldier.m_8061_(EquipmentSlot.CHEST, chestplate);

                ItemStack leggings = new ItemStack(Items.f_42482_);
                ArmorTrim.m_266570_(registryAccess, leggings, goldEyeTrim);
                soldier.m_8061_(EquipmentSlot.LEGS, leggings);

                ItemStack boots = new ItemStack(Items.f_42483_);
                ArmorTrim.m_266570_(registryAccess, boots, goldEyeTrim);
                soldier.m_8061_(EquipmentSlot.FEET, boots);

                soldier.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(Items.f_42393_));
                soldier.m_8061_(EquipmentSlot.OFFHAND,  new ItemStack(Items.f_42740_));

                soldier.m_21409_(EquipmentSlot.MAINHAND, 0.0F);
                soldier.m_21409_(EquipmentSlot.OFFHAND,  0.0F);
            }
        }
    }

    // ----------------------------------------------------------------
    // 攻击逻辑（攻防一体）
    // ----------------------------------------------------------------

    /**
     * tick 开始：根据是否持盾设置移动加成、阻挡权限与格挡间隔。
     *
     * - 持盾（shouldBlock=true）：常驻防御
     *   · 移动加成 1.0、强制举盾、格挡间隔按胸甲等级
     * - 未持盾（shouldBlock=false）：主动进攻
     *   · 移动加成 1.1、禁止阻挡
     */
    @Override
    public void onTickStart(ArmyZombieEntity soldier) {
        // Read once here; every field below follows from this single flag.
        boolean shieldUp = soldier.shouldBlock;
        soldier.infantrySpeedMult        = shieldUp ? 1.0 : 1.1;
        soldier.infantryForceShield      = shieldUp;
        // suppressBlock is always the inverse of forceShield, so exactly one of them is set each
        // tick.
        soldier.infantrySuppressBlock    = !shieldUp;
        // 持盾时按胸甲等级设格挡冷却：铁 80 / 钻石 60 / 下界合金 40。
        // 不持盾时 -1（禁止阻挡）
        soldier.infantryBlockCooldown    = shieldUp ? counterBlockCd(soldier) : -1;
    }

    /**
     * Order: facing, window countdown, aura, then one attack branch; the countdown runs before
     * handleCounterAttack reads the ready flag.
     */
    @Override
    public void onTickEnd(ArmyZombieEntity soldier) {
        // 始终朝向目标（持盾与否都要看朝向）
        faceNearestEnemy(soldier);

        // 弹反窗口倒计时：过期后清除就绪标记
        if (soldier.infantryCounterWindow > 0) {
            // Trace: onBlockSuccess sets 60; the next onTickEnd makes it 59 before the counter
            // check, and the 60th makes it 0 and clears ready before the check, so there are 59
            // chances to counter.
            soldier.infantryCounterWindow--;
            if (soldier.infantryCounterWindow <= 0) {
                soldier.infantryCounterReady = false;
            }
        }

        // The aura runs in both stances, before the attack branch.
        handleHealAura(soldier);

        // The branch reads soldier.shouldBlock at this moment, not the value captured in
        // onTickStart.
        if (soldier.shouldBlock) {
            handleCounterAttack(soldier);
        } else {
            handleOffensiveAttack(soldier);   // cd 内直接 return
        }
    }

    // ----------------------------------------------------------------
    // 朝向
    // ----------------------------------------------------------------

    /**
     * 面朝最近敌人。
     * 精英守卫（alphaGuard）：
     *   - 举盾时在 12 格内找目标，以 6°/tick 平滑转向；
     *   - 未举盾时改为守卫观察。
     * 普通步兵：半径 7 格，直接转向。
     */
    private void faceNearestEnemy(ArmyZombieEntity soldier) {
        // alphaGuard soldiers never use the instant-snap path below.
        if (soldier.alphaGuard) {
            if (soldier.m_21254_()) {
                // Squared-distance checks compare with 12 * 12 = 144.
                double range = 12.0;
                // Same rescan rule as the standard path, and faceScanTimer is shared with it.
                if (--faceScanTimer <= 0 || faceTarget == null || !faceTarget.m_6084_() ||
                    faceTarget.m_213877_() || soldier.m_20280_(faceTarget) > range * range) {
                    faceScanTimer = FACE_SCAN_INTERVAL;
                    faceTarget = pickFaceTarget(soldier, range);
                }
                if (faceTarget == null) return;
                double dx = faceTarget.m_20185_() - soldier.m_20185_();
                double dz = faceTarget.m_20189_() - soldier.m_20189_();
                if (dx * dx + dz * dz < 1e-6) return;
                float yaw = (float) (Math.atan2(dz, dx) * 180.0 / Math.PI) - 90.0F;
                // 6°/tick 匀速转向，不瞬间对准
                float newYaw = ArmyZombieEntity.smoothTurn(soldier.m_146908_(), yaw, 6.0F);
                soldier.m_146922_(newYaw);
                soldier.m_5616_(newYaw);
                soldier.m_5618_(newYaw);
                // Returning here keeps the guard from also running the instant-turn code below.
                return;
            }
            // 未举盾时观察附近目标
            handleGuardPatrolWatch(soldier);
            return;
        }
        // --- 标准步兵：找 7 格内最近目标，直接朝向 ---
        if (--faceScanTimer <= 0 || faceTarget == null || !faceTarget.m_6084_() ||
            faceTarget.m_213877_() || soldier.m_20280_(faceTarget) > FACE_SCAN_RANGE * FACE_SCAN_RANGE) {
            faceScanTimer = FACE_SCAN_INTERVAL;
            faceTarget = pickFaceTarget(soldier, FACE_SCAN_RANGE);
        }
        if (faceTarget == null) return;
        double dx = faceTarget.m_20185_() - soldier.m_20185_();
        double dz = faceTarget.m_20189_() - soldier.m_20189_();
        if (dx * dx + dz * dz < 1e-6) return;
        float yaw = (float) (Math.atan2(dz, dx) * 180.0 / Math.PI) - 90.0F;
        // Standard infantry set the yaw directly, with no smoothTurn step.
        soldier.m_146922_(yaw);
        soldier.m_5616_(yaw);
        soldier.m_5618_(yaw);
    }

    /** 在有效敌人与近期攻击者中取最近的一个。 */
    private LivingEntity pickFaceTarget(ArmyZombieEntity soldier, double range) {
        // Candidates are hostile types or the recent attacker; the nearest wins by squared
        // distance, and with strict < the first one found keeps a tie.
        LivingEntity best = null;
        double bestDist = Double.MAX_VALUE;
        // The search box is a cube, so a target at (7, 0, 7), about 9.9 away, can be chosen; the
        // caller's range check then forces a rescan on the next call.
        for (LivingEntity e : soldier.m_9236_().m_6443_(LivingEntity.class,
                soldier.m_20191_().m_82400_(range),
                e -> isValidMeleeTarget(soldier, e) || isRecentAttacker(soldier, e))) {
            double d = soldier.m_20280_(e);
            if (d < bestDist) { bestDist = d; best = e; }
        }
        return best;
    }

    // ----------------------------------------------------------------
    // 攻防一体：未持盾时主手挥砍（每 30 tick 一次）
    // ----------------------------------------------------------------

    private void handleOffensiveAttack(ArmyZombieEntity soldier) {
        // Returning before the search means the cooldown is set only when a victim was found.
        if (soldier.attackCooldown > 0) return;
        LivingEntity victim = pickMeleeVictim(soldier);
        if (victim == null) return;

        // Look control turns toward the victim at up to 30 per step on both axes.
        soldier.m_21563_().m_24960_(victim, 30.0F, 30.0F);
        soldier.m_6674_(InteractionHand.MAIN_HAND);

        // The slowness at amplifier 0 is applied only when performAttack reports a hit.
        if (soldier.performAttack(victim)) {
            // 主手攻击附加缓慢 I 3 秒
            victim.m_7292_(new MobEffectInstance(MobEffects.f_19597_, SLOW_I_DURATION, 0));
        }
        // Set even on a miss, so a failed swing still waits 30 ticks.
        soldier.attackCooldown = OFFENSIVE_ATTACK_CD;
    }

    // ----------------------------------------------------------------
    // 弹反：格挡成功后触发的反击
    // ----------------------------------------------------------------

    /**
     * 弹反触发：在 tick 末尾被调用。当且仅当 infantryCounterReady=true 时反击一次。
     * 触发条件：上一次格挡成功。
     * 反击逻辑：
     *   取消阻挡 → 面向目标 → swing MAINHAND → performAttack
     *   → 应用弹反 debuff → 击退 1.5 → 设 CD → 重新举盾
     */
    private void handleCounterAttack(ArmyZombieEntity soldier) {
        // Runs only in the shield stance, and only while onBlockSuccess's ready flag survives.
        if (!soldier.infantryCounterReady) return;   // 仅在刚弹反成功时反击
        LivingEntity victim = pickMeleeVictim(soldier);
        // With no victim in reach, ready and the window stay set, so the counter is retried on
        // later ticks until the window runs out.
        if (victim == null) return;

        // 反击瞬间取消阻挡
        soldier.m_5810_();

        soldier.m_21563_().m_24960_(victim, 30.0F, 30.0F);
        soldier.m_6674_(InteractionHand.MAIN_HAND);

        if (soldier.performAttack(victim)) {
            applyCounterEffects(soldier, victim);
            // The direction points from the victim toward the soldier and is normalized
            // horizontally.
            double dx = soldier.m_20185_() - victim.m_20185_();
            double dz = soldier.m_20189_() - victim.m_20189_();
            double len = Math.sqrt(dx * dx + dz * dz);
            // If the two are within 0.001 horizontally, the direction comes from the soldier's own
            // yaw instead; 0.017453292 converts degrees to radians.
            if (len > 1e-3) { dx /= len; dz /= len; }
            else { dx = -Mth.m_14031_(soldier.m_146908_() * 0.017453292F); dz = Mth.m_14089_(soldier.m_146908_() * 0.017453292F); }
            // Strength 1.5 is passed with the unit direction.
            victim.m_147240_(1.5, dx, dz);
        }

        // 弹反后设置短攻击冷却
        soldier.attackCooldown = 10;

        // 副手仍是盾牌则重新举盾
        if (soldier.m_6844_(EquipmentSlot.OFFHAND).m_150930_(Items.f_42740_)) {
            // The offhand is raised again only if it still holds f_42740_, the item every
            // equipment tier puts there.
            soldier.m_6672_(InteractionHand.OFF_HAND);
        }
        // 清掉弹反就绪信号（避免连击）
        soldier.infantryCounterReady = false;
        // Ready and window are cleared after any swing, hit or miss, so one block allows at most
        // one counter.
        soldier.infantryCounterWindow = 0;
    }

    /**
     * 弹反成功回调。
     * 开启窗口期，设置 ready 标记，等待 tick 末尾反击。
     */
    public boolean onBlockSuccess(ArmyZombieEntity soldier, LivingEntity attacker) {
        // Outside the shield stance nothing is armed and false is returned; repeated blocks reset
        // the window to the full 60.
        if (!soldier.shouldBlock) return false;
        soldier.infantryCounterReady = true;
        soldier.infantryCounterWindow = COUNTER_WINDOW_TICKS;
        return true;
    }

    // ----------------------------------------------------------------
    // Tier 4：治疗领域
    // ----------------------------------------------------------------

    /**
     * 四级装备：冷却结束且自身未满血时开启治疗领域。
     *   1. 领域持续 160 tick，冷却 700 tick
     *   2. 领域期间每秒为身边盟友回复 4 点生命
     */
    private void handleHealAura(ArmyZombieEntity soldier) {
        // Only tier 4 and above has the aura.
        if (soldier.getEquipmentTier() < 4) return;

        // 冷却结束 + 自身未满血 → 开启领域
        if (soldier.f_19797_ >= soldier.healAuraCooldownUntil
                && soldier.m_21223_() < soldier.m_21233_()) {
            // Both deadlines count from soldier.f_19797_; activation needs the cooldown to have
            // passed and health below maximum, so a soldier at full health never opens the aura.
            soldier.healAuraActiveUntil = soldier.f_19797_ + ModConfig.HEAL_AURA_DURATION;         // 领域 8s 持续
            soldier.healAuraCooldownUntil = soldier.f_19797_ + ModConfig.HEAL_AURA_COOLDOWN;       // 35s CD 后才可再触发
        }

        // 领域 8s 持续结束后不动作
        if (soldier.f_19797_ >= soldier.healAuraActiveUntil) return;

        // 每秒跳一次血（不再每 tick 跳）
        if (soldier.f_19797_ % HEAL_AURA_PULSE_INTERVAL != 0) return;

        // Pulses fall on multiples of 20 of soldier.f_19797_, not on the activation time, so the
        // first heal can come up to 19 ticks after opening; the box grows by 1.2 horizontally and
        // 1.0 vertically.
        for (LivingEntity e : soldier.m_9236_().m_6443_(LivingEntity.class,
                soldier.m_20191_().m_82377_(1.2, 1.0, 1.2),
                e -> e.m_6084_() && isAlly(soldier, e))) {
            e.m_5634_(ModConfig.HEAL_AURA_PER_PULSE);
        }

        emitHealAuraParticles(soldier);
    }

    private boolean isAlly(ArmyZombieEntity soldier, LivingEntity e) {
        // The soldier always counts as its own ally; anyone else needs a non-null team on the
        // soldier that accepts the other's team, so a teamless soldier heals only itself.
        if (e == soldier) return true;
        Team team = soldier.m_5647_();
        return team != null && team.m_83536_(e.m_5647_());
    }

    private void emitHealAuraParticles(ArmyZombieEntity soldier) {
        // Particles are sent only from a ServerLevel.
        if (!(soldier.m_9236_() instanceof ServerLevel serverLevel)) return;
        // 附近同时开领域的越多，每个发射的粒子越少
        int emitters = serverLevel.m_6443_(ArmyZombieEntity.class,
            soldier.m_20191_().m_82400_(HEAL_PARTICLE_THROTTLE_RANGE),
            z -> z.m_6084_() && z.f_19797_ < z.healAuraActiveUntil).size();
        // Example: with a base of 24 and 4 active emitters each sends 6; with 20 emitters it is 1,
        // raised to the floor of 2.
        int count = Math.max(2, ModConfig.HEAL_AURA_PARTICLE_BASE / Math.max(1, emitters));
        serverLevel.m_8767_(ParticleTypes.f_123756_,
            soldier.m_20185_(), soldier.m_20186_() + 1.0, soldier.m_20189_(),
            count, 0.5, 0.6, 0.5, 0.25);
        // The second burst uses a third of the count, at least 1: a count of 6 gives 2.
        serverLevel.m_8767_(ParticleTypes.f_123755_,
            soldier.m_20185_(), soldier.m_20186_() + 1.0, soldier.m_20189_(),
            Math.max(1, count / 3), 0.4, 0.5, 0.4, 0.05);
    }

    /** 格挡间隔：按 chest 装备等级分档。 */
    private static int counterBlockCd(ArmyZombieEntity soldier) {
        // Only two chest items are checked; any other item, including an empty slot, gets the
        // 80-tick iron value.
        ItemStack chest = soldier.m_6844_(EquipmentSlot.CHEST);
        if (chest.m_150930_(Items.f_42481_))  return COUNTER_CD_NETHERITE;
        if (chest.m_150930_(Items.f_42473_))  return COUNTER_CD_DIAMOND;
        return COUNTER_CD_IRON;
    }

    /**
     * 弹反攻击效果：按胸甲等级分级，均持续 3 秒（60 tick）。
     * - 铁：缓慢 I + 虚弱 I
     * - 钻石：缓慢 II + 虚弱 I
     * - 下界合金：缓慢 II + 虚弱 I + 凋零 II
     */
    private static void applyCounterEffects(ArmyZombieEntity soldier, LivingEntity victim) {
        ItemStack chest = soldier.m_6844_(EquipmentSlot.CHEST);
        // The f_42481_ branch adds a third effect, f_19615_; amplifier 1 means level II, 0 means
        // level I.
        if (chest.m_150930_(Items.f_42481_)) {
            victim.m_7292_(new MobEffectInstance(MobEffects.f_19597_,      EFFECT_DURATION, 1));
            victim.m_7292_(new MobEffectInstance(MobEffects.f_19613_, EFFECT_DURATION, 0));
            victim.m_7292_(new MobEffectInstance(MobEffects.f_19615_, EFFECT_DURATION, 1));
        } else if (chest.m_150930_(Items.f_42473_)) {
            victim.m_7292_(new MobEffectInstance(MobEffects.f_19597_,      EFFECT_DURATION, 1));
            victim.m_7292_(new MobEffectInstance(MobEffects.f_19613_, EFFECT_DURATION, 0));
        } else {
            // The fallback branch is used for any chest that is neither checked item.
            victim.m_7292_(new MobEffectInstance(MobEffects.f_19597_, SLOW_I_DURATION, 0));
            victim.m_7292_(new MobEffectInstance(MobEffects.f_19613_, EFFECT_DURATION, 0));
        }
    }

    // ----------------------------------------------------------------
    // 目标选择
    // ----------------------------------------------------------------

    private LivingEntity pickMeleeVictim(ArmyZombieEntity soldier) {
        // 当前目标存活、不是创造/旁观玩家且仍在 3 格内时继续攻击它
        LivingEntity cur = soldier.m_5448_();
        // The current target is kept on these four conditions alone; it is not passed through
        // isValidMeleeTarget.
        if (cur != null && cur.m_6084_() && !(cur instanceof Player p && (p.m_7500_() || p.m_5833_()))
                && soldier.m_20270_(cur) < 3.0) {
            return cur;
        }
        // 否则在 3 格内重新挑选：复仇目标优先，其次最近
        List<LivingEntity> inReach = soldier.m_9236_().m_6443_(LivingEntity.class,
                soldier.m_20191_().m_82400_(3.0),
                e -> (isValidMeleeTarget(soldier, e) || isRecentAttacker(soldier, e))
                     && soldier.m_20270_(e) < 3.0);
        if (inReach.isEmpty()) return null;
        // Priority 0 goes to the last attacker within 200 ticks, everything else gets 1, and
        // distance breaks ties: an attacker 2.5 away beats a hostile 1.0 away.
        inReach.sort(Comparator.comparingInt((LivingEntity e) -> retaliationPriority(soldier, e))
                .thenComparingDouble(e -> soldier.m_20270_(e)));
        return inReach.get(0);
    }

    /**
     * Excludes self, dead entities, army and leader entities, and creative or spectator players;
     * the rest must be a type the leader marks hostile.
     */
    private boolean isValidMeleeTarget(ArmyZombieEntity soldier, LivingEntity e) {
        if (e == soldier) return false;
        if (!e.m_6084_()) return false;   // 不打尸体
        if (e instanceof ArmyZombieEntity || e instanceof ZombieLeaderEntity) return false;
        if (e instanceof Player p && (p.m_7500_() || p.m_5833_())) return false;
        ZombieLeaderEntity leader = resolveLeader(soldier);
        // Without a resolved leader nothing is a valid target, so only a recent attacker can be
        // engaged.
        return leader != null && leader.isHostileType(e.m_6095_());
    }

    /**
     * Recent means less than 200 ticks (10 seconds at 20 per second) between soldier.f_19797_ and
     * m_21213_, and e must be the soldier's m_21188_.
     */
    private boolean isRecentAttacker(ArmyZombieEntity soldier, LivingEntity e) {
        return e == soldier.m_21188_()
                && soldier.f_19797_ - soldier.m_21213_() < 200
                && e.m_6084_()
                && !(e instanceof ArmyZombieEntity)
                && !(e instanceof ZombieLeaderEntity);
    }

    /**
     * Applies the same 200-tick test without the alive or type checks; it only orders a list that
     * has already been filtered.
     */
    private int retaliationPriority(ArmyZombieEntity soldier, LivingEntity e) {
        if (e == soldier.m_21188_()
                && soldier.f_19797_ - soldier.m_21213_() < 200) {
            return 0;
        }
        return 1;
    }
}
