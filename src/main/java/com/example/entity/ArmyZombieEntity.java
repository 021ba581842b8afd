/*
 * Drives one soldier zombie in an army that a commander entity leads, found each tick by the
 * stored commanderId. The commander pushes move and facing orders through receiveCommand; the
 * per-tick method smooths them, then steers through its own navigation or MoveControl, or through
 * a SkeletonHorse mount. It also raises the offhand shield, pushes entities off a raised shield
 * and raises the equipment tier over time. Role-specific work goes to a CombatBehavior picked by
 * setRole, whose hooks run at fixed points of each tick. Damage handling ignores tridents from the
 * same army, blocks frontal hits and scales the rest by the leader's reduction. Saving stores tick
 * deadlines as remaining counts so they survive a reload.
 */
package com.example.entity;

import com.example.ModConfig;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.LookControl;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.animal.horse.SkeletonHorse;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.ThrownTrident;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.scores.Team;

public class ArmyZombieEntity extends Zombie {

    // ── 军种角色 ──────────────────────────────────────────────────────────────
    public enum Role { INFANTRY, JAVELIN, CAVALRY }

    // ── 字段 ──────────────────────────────────────────────────────────────────
    UUID    commanderId      = null;
    /**
     * The smoothed move point. It stays null until the first command or the random pick near the
     * commander, and it jumps straight to the commander's position when the commander gets too far
     * away.
     */
    private Vec3 commandPos  = null;
    /**
     * behavior stays null until setRole runs, so every behavior hook in this class is guarded by a
     * null check.
     */
    private Role role        = Role.INFANTRY;
    /**
     * Ranges from 0 to 4 and only grows, one step at a time, inside upgradeEquipment.
     */
    private int  equipmentTier = 0;
    // Ticks lived before the last load: the tick count starts again at zero then, and the tier
    // counts from the sum, so saving does not lose the progress toward the next tier.
    private int  ticksBeforeLoad = 0;

    // 战斗相关
    int     attackCooldown   = 0;   // 攻击冷却（tick）
    /**
     * Set through setShouldBlock and cleared by the tick once more than 60 ticks pass without a
     * command.
     */
    boolean shouldBlock      = false;
    boolean defending        = false;
    /**
     * An absolute tick deadline for the shield, starting at 30, so no block or shield raise
     * happens before tick 30.
     */
    int     blockCooldownUntil = 30;

    // 骑兵专用
    int     remountCooldown  = 0;

    // 护卫队
    boolean alphaGuard       = false;
    /**
     * Direction vector from the latest command; only its x and z feed the yaw maths.
     */
    private Vec3 faceDir     = null;

    // 指挥官丢失计数（防止瞬时丢失）
    private int  commanderMissingTicks = 0;
    /**
     * Counts consecutive ticks in which the commander lookup returns null; when it passes this,
     * the zombie calls m_146870_ on itself.
     */
    private static final int COMMANDER_MISSING_THRESHOLD = 200;

    // 平滑骑兵转头速度上限（度/tick）
    private static final float MAX_RIDER_TURN_PER_TICK = 2.0f;
    // 最后一次收到指挥官指令时的 tick
    private int  lastCommandTick = 0;

    // 行为策略委托（根据 role 选择对应行为类）
    private CombatBehavior behavior;

    // ── 转向速率限制（度/tick）────────────────────────────────────────────────
    private static final float MAX_BODY_TURN_PER_TICK = 6.0f;

    /**
     * The last point handed to navigation or MoveControl. A new path is issued only when the
     * target moves more than 2.5 blocks from it, so pathing is not restarted on every tick.
     */
    private Vec3 lastMoveTarget = null;

    // ── InfantryBehavior 访问字段 ─────────────────────────────────────────────
    double  infantrySpeedMult       = 1.0;
    /**
     * Values of 0 or below mean the damage handler uses its default shield cooldown: 20 ticks for
     * an alpha guard and 40 otherwise.
     */
    int     infantryBlockCooldown   = -1;
    boolean infantryForceShield     = false;
    boolean infantrySuppressBlock   = false;
    int     infantryCounterWindow   = 0;
    boolean infantryCounterReady    = false;
    /**
     * Absolute tick deadlines; saving turns them into remaining counts, as it does for
     * blockCooldownUntil.
     */
    int     healAuraActiveUntil     = 0;
    int     healAuraCooldownUntil   = 0;

    // ── 骑兵冲锋标记 ───────────────────────────────────────────────────────────
    private boolean chargeOrdered = false;
    public boolean isChargeOrdered() { return chargeOrdered; }
    public void setChargeOrdered(boolean val) { this.chargeOrdered = val; }

    /**
     * Only read and written through this pair of accessors and not saved to NBT.
     */
    private double chargeLane = 0.0;
    public double getChargeLane() { return chargeLane; }
    public void setChargeLane(double val) { this.chargeLane = val; }

    // 远离玩家时不消失
    @Override public boolean m_6785_(double dist) { return false; }

    // ── 属性 ──────────────────────────────────────────────────────────────────
    public static AttributeSupplier.Builder createArmyAttributes() {
        // Starts from the Zombie attribute builder and overrides four base values with ModConfig
        // settings.
        return Zombie.m_34328_()
                .m_22268_(Attributes.f_22276_, ModConfig.ARMY_MAX_HEALTH)
                .m_22268_(Attributes.f_22281_, ModConfig.ARMY_ATTACK_DAMAGE)
                .m_22268_(Attributes.f_22279_, ModConfig.ARMY_MOVEMENT_SPEED)
                .m_22268_(Attributes.f_22277_, ModConfig.ARMY_FOLLOW_RANGE);
    }

    // 环境音效间隔极长，几乎不发声
    @Override public int m_8100_() { return 1000000; }

    /**
     * SynchedEntityData：服务端写入 → 自动同步到客户端。
     * 字段在客户端由 SynchedEntityData 自动更新，无需额外网络通信。
     */
    private static final EntityDataAccessor<Boolean> DATA_CHARGING =
            SynchedEntityData.m_135353_(ArmyZombieEntity.class, EntityDataSerializers.f_135035_);

    /**
     * super must run first so the parent's synced entries exist before DATA_CHARGING is added with
     * a default of false.
     */
    @Override
    protected void m_8097_() {
        super.m_8097_();
        this.f_19804_.m_135372_(DATA_CHARGING, false);
    }

    public boolean isCharging() {
        return this.f_19804_.m_135370_(DATA_CHARGING);
    }

    /** 服务端调用：设置冲锋状态，自动同步到客户端 */
    public void setCharging(boolean v) {
        this.f_19804_.m_135381_(DATA_CHARGING, v);
    }

    // ── 构造 ──────────────────────────────────────────────────────────────────
    public ArmyZombieEntity(EntityType<? extends Zombie> type, Level level) {
        super(type, level);
    }

    // ── 公共 API ──────────────────────────────────────────────────────────────
    public void setCommander(UUID uuid) { this.commanderId = uuid; }

    /**
     * Each call builds a new behavior object, so any state held by the previous behavior is
     * dropped. Cavalry also gets fixed base values for two attributes and a look control that does
     * nothing.
     */
    public void setRole(Role r) {
        this.role = r;
        if (r == Role.CAVALRY) {
            m_21051_(Attributes.f_22284_).m_22100_(8.0);
            m_21051_(Attributes.f_22279_).m_22100_(0.35);
            behavior = new CavalryBehavior();
            disableLookControl();
        } else if (r == Role.JAVELIN) {
            behavior = new JavelinBehavior();
        } else {
            behavior = new InfantryBehavior();
        }
    }

    public Role    getRole()          { return role; }
    public int     getEquipmentTier() { return equipmentTier; }
    public Vec3    getCommandPos()    { return commandPos; }

    public void setAlphaGuard(boolean v) { this.alphaGuard = v; }

    // ── 供 Behavior 使用的方法 ─────────────────────────────────────────────────

    /**
     * 接收指挥官分发的移动 + 朝向命令。
     */
    public void receiveCommand(Vec3 pos, Vec3 face) {
        // The first order is taken as is; after that each component moves a fraction b of the way
        // toward the new order. Example for infantry: x = 0 with an order at x = 10 gives 2.5,
        // then 4.375 on the next identical order; cavalry gets 7.0 on the first step.
        if (this.commandPos == null) {
            this.commandPos = pos;
        } else {
            // 骑兵快速跟随指令（b=0.7），其他兵种正常跟随（b=0.25）
            double b = (this.role == Role.CAVALRY) ? 0.7 : 0.25;
            this.commandPos = new Vec3(
                    this.commandPos.f_82479_ + (pos.f_82479_ - this.commandPos.f_82479_) * b,
                    this.commandPos.f_82480_ + (pos.f_82480_ - this.commandPos.f_82480_) * b,
                    this.commandPos.f_82481_ + (pos.f_82481_ - this.commandPos.f_82481_) * b
            );
        }
        // The facing is replaced outright rather than smoothed. The stamp restarts the 60-tick
        // window that keeps shouldBlock alive.
        this.faceDir = face;
        this.lastCommandTick = this.f_19797_;
    }

    public void setShouldBlock(boolean v) { this.shouldBlock = v; }

    /** 供 Behavior 调用的公开攻击方法（包装 Zombie.m_7327_） */
    public boolean performAttack(LivingEntity target) { return m_7327_(target); }

    /** 将 current 向 target 方向平滑旋转，每次最多旋转 maxDelta 度。 */
    public static float smoothTurn(float current, float target, float maxDelta) {
        // Returns target exactly once the gap is within maxDelta, otherwise steps by maxDelta
        // toward the sign of diff. Example: current 0, target 20, maxDelta 6 gives 6, 12, 18 and
        // then 20. The result is not normalised.
        float diff = Mth.m_14177_(target - current);
        if (Math.abs(diff) <= maxDelta) return target;
        return current + (diff > 0 ? maxDelta : -maxDelta);
    }

    // ── NBT ───────────────────────────────────────────────────────────────────
    @Override
    public void m_7380_(CompoundTag tag) {
        // The parent state is written first; the extra keys below sit next to it in the same tag.
        super.m_7380_(tag);
        if (commanderId != null) tag.m_128362_("CommanderId", commanderId);
        tag.m_128405_("EquipmentTier", equipmentTier);
        // Cumulative ticks over all sessions, so the next load resumes tier progress where this
        // one stopped.
        tag.m_128405_("TierTicks", ticksBeforeLoad + this.f_19797_);
        tag.m_128359_("Role", role.name());
        if (commandPos != null) {
            tag.m_128347_("CmdX", commandPos.f_82479_);
            tag.m_128347_("CmdY", commandPos.f_82480_);
            tag.m_128347_("CmdZ", commandPos.f_82481_);
        }
        if (faceDir != null) {
            tag.m_128347_("FaceX", faceDir.f_82479_);
            tag.m_128347_("FaceY", faceDir.f_82480_);
            tag.m_128347_("FaceZ", faceDir.f_82481_);
        }
        tag.m_128379_("AlphaGuard", alphaGuard);
        tag.m_128379_("ShouldBlock", shouldBlock);
        tag.m_128405_("RemountCd", remountCooldown);
        tag.m_128405_("AtkCd", attackCooldown);
        // blockCooldownUntil 等是绝对 tick 值，存相对剩余值
        tag.m_128405_("BlockCdRemaining",        Math.max(0, blockCooldownUntil  - this.f_19797_));
        tag.m_128405_("HealAuraActiveRemaining", Math.max(0, healAuraActiveUntil - this.f_19797_));
        tag.m_128405_("HealAuraCdRemaining",     Math.max(0, healAuraCooldownUntil - this.f_19797_));
        // 保存最后的移动目标和距上次指令的 tick 数（相对值，读档时恢复绝对值）
        if (lastMoveTarget != null) {
            tag.m_128347_("LastMoveX", lastMoveTarget.f_82479_);
            tag.m_128347_("LastMoveY", lastMoveTarget.f_82480_);
            tag.m_128347_("LastMoveZ", lastMoveTarget.f_82481_);
        }
        // Saved unclamped; load subtracts it from the new counter, which keeps the elapsed time
        // since the last command.
        tag.m_128405_("TicksSinceCommand", this.f_19797_ - lastCommandTick);
        tag.m_128405_("CmdMissingTicks", commanderMissingTicks);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        // The commander is restored only when the key is present, so a zombie saved without one
        // stays commander-less.
        if (tag.m_128403_("CommanderId")) commanderId = tag.m_128342_("CommanderId");
        equipmentTier = tag.m_128451_("EquipmentTier");
        ticksBeforeLoad = tag.m_128451_("TierTicks");
        // A stored name that Role.valueOf rejects falls back to INFANTRY instead of failing the
        // load.
        try { role = Role.valueOf(tag.m_128461_("Role")); } catch (IllegalArgumentException e) { role = Role.INFANTRY; }
        setRole(role);  // 重新应用行为（setRole 是唯一更新 behavior 的入口）
        // The three components are written together, so the presence of CmdX stands for all three.
        if (tag.m_128441_("CmdX")) commandPos = new Vec3(tag.m_128459_("CmdX"), tag.m_128459_("CmdY"), tag.m_128459_("CmdZ"));
        if (tag.m_128441_("FaceX")) faceDir = new Vec3(tag.m_128459_("FaceX"), tag.m_128459_("FaceY"), tag.m_128459_("FaceZ"));
        alphaGuard   = tag.m_128471_("AlphaGuard");
        shouldBlock  = tag.m_128471_("ShouldBlock");
        remountCooldown = tag.m_128451_("RemountCd");
        attackCooldown  = tag.m_128451_("AtkCd");
        // 将相对剩余值转换为本次会话的绝对 tick
        blockCooldownUntil     = this.f_19797_ + tag.m_128451_("BlockCdRemaining");
        healAuraActiveUntil    = this.f_19797_ + tag.m_128451_("HealAuraActiveRemaining");
        healAuraCooldownUntil  = this.f_19797_ + tag.m_128451_("HealAuraCdRemaining");
        // 恢复最后的移动目标
        if (tag.m_128441_("LastMoveX")) lastMoveTarget = new Vec3(tag.m_128459_("LastMoveX"), tag.m_128459_("LastMoveY"), tag.m_128459_("LastMoveZ"));
        // This can go negative after a load; only the difference from the current counter matters
        // for the 60-tick check.
        lastCommandTick        = this.f_19797_ - tag.m_128451_("TicksSinceCommand");
        commanderMissingTicks  = tag.m_128451_("CmdMissingTicks");
    }

    // ── 主 Tick ───────────────────────────────────────────────────────────────
    @Override
    public void m_8119_() {
        super.m_8119_();
        // Everything after this return, including the ServerLevel cast below, runs only when
        // m_9236_().f_46443_ is false.
        if (m_9236_().f_46443_) return;

        // 指令超时保护
        if (this.f_19797_ - lastCommandTick > 60) shouldBlock = false;

        // 护卫队速度同步
        Entity commander = commanderId != null
                ? ((ServerLevel) m_9236_()).m_8791_(commanderId) : null;
        // An alpha guard copies 1.1 times the leader's speed, or its mount's speed when the leader
        // rides a LivingEntity. Example: mount at 0.3 gives 0.33. The attribute is written only
        // when it differs. Non-guard infantry is reset to the configured speed instead, while
        // cavalry and javelin keep their own values.
        if (alphaGuard && commanderId != null) {
            if (commander instanceof ZombieLeaderEntity lead) {
                double leaderSpeed = (lead.m_20159_() && lead.m_20202_() instanceof LivingEntity mnt)
                        ? mnt.m_21051_(Attributes.f_22279_).m_22115_()
                        : lead.m_21051_(Attributes.f_22279_).m_22115_();
                double target = leaderSpeed * 1.1;
                if (m_21051_(Attributes.f_22279_).m_22115_() != target)
                    m_21051_(Attributes.f_22279_).m_22100_(target);
            }
        } else if (!alphaGuard && getRole() == Role.INFANTRY
                && m_21051_(Attributes.f_22279_).m_22115_() != ModConfig.ARMY_MOVEMENT_SPEED) {
            m_21051_(Attributes.f_22279_).m_22100_(ModConfig.ARMY_MOVEMENT_SPEED);
        }

        // 指挥官同步 / 丢失判定
        if (commanderId != null) {
            // A null lookup only counts toward the threshold and the counter resets once the
            // commander is found. A commander that is found but fails the m_213877_ or m_6084_
            // checks ends this zombie at once.
            if (commander == null) {
                commanderMissingTicks++;
                if (commanderMissingTicks > COMMANDER_MISSING_THRESHOLD) {
                    this.m_146870_();
                    return;
                }
            } else {
                if (commander.m_213877_() || !commander.m_6084_()) {
                    this.m_146870_(); return;
                }
                commanderMissingTicks = 0;
            }
        }

        // 距离检查：离指挥官过远时直接以指挥官位置为移动点
        if (commander != null && commander.m_6084_()
                && this.m_20280_(commander) > 115.2 * 115.2) {
            // Past 115.2 blocks the smoothed point is skipped and the commander's exact position
            // is used. The charge flag and the current target are cleared so this order takes
            // effect.
            commandPos = commander.m_20182_();
            setChargeOrdered(false); // 清除冲锋状态
            this.m_6710_(null);      // 清除攻击目标，确保指令生效
        }

        // Runs before onTickStart, so any applyEquipment call for a new tier reaches the behavior
        // earlier in the same tick.
        upgradeEquipment();

        // Behavior Tick 开始
        if (behavior != null) behavior.onTickStart(this);

        // 目标验证
        LivingEntity raw = m_5448_();
        // Drops a target that fails m_6084_ or is a Player passing m_7500_ or m_5833_, so later
        // steps see no target.
        if (raw != null && (!raw.m_6084_() || (raw instanceof Player p && (p.m_7500_() || p.m_5833_())))) {
            m_6710_(null); raw = null;
        }

        // 尚无指令时在指挥官周围随机选点
        if (commandPos == null && commander != null && commander.m_6084_()) {
            // Picks a random point on a ring 2 to 6 blocks around the commander at its height. It
            // runs only while no command has arrived.
            Vec3 cp = commander.m_20182_();
            double a = Math.random() * Math.PI * 2, d = 2.0 + Math.random() * 4.0;
            commandPos = cp.m_82520_(Math.cos(a) * d, 0, Math.sin(a) * d);
        }

        // Only cavalry counts as mounted; any other role riding something still steers with its
        // own navigation.
        boolean isMounted = role == Role.CAVALRY && m_20159_();
        boolean isFighting = raw != null && raw.m_6084_()
                && !(raw instanceof Player p && (p.m_7500_() || p.m_5833_()));

        // 移动
        if (!defending && commandPos != null) {
            // 骑兵冲锋时优先使用 chargeMoveTarget，而非 commandPos
            Vec3 effectiveTarget = commandPos;
            // A non-null charge target from the cavalry behavior replaces commandPos for movement
            // this tick only; commandPos itself is not changed.
            if (role == Role.CAVALRY && behavior instanceof CavalryBehavior cb) {
                Vec3 chargeTarget = cb.chargeMoveTarget(this);
                if (chargeTarget != null) effectiveTarget = chargeTarget;
            }

            double distSq  = this.m_20182_().m_82557_(effectiveTarget);
            double dist    = Math.sqrt(distSq);

            // 目标变化判定（6.25 ≈ 2.5格²）
            boolean targetChanged = lastMoveTarget == null
                    || lastMoveTarget.m_82557_(effectiveTarget) > 6.25;// >2.5格认为目标明显变化

            // 速度：战斗中按兵种取值，非战斗时护卫队固定 1.0
            double baseSpeed;
            // Out of combat an alpha guard moves at a fixed 1.0. Javelin troops share the infantry
            // speed. Infantry speed is then scaled, for example 1.0 times a multiplier of 0.5
            // gives 0.5.
            if (isFighting) baseSpeed = role == Role.CAVALRY ? ModConfig.SPEED_CAVALRY : ModConfig.SPEED_INFANTRY;
            else baseSpeed = alphaGuard ? 1.0 : (role == Role.CAVALRY ? ModConfig.SPEED_CAVALRY : ModConfig.SPEED_INFANTRY);
            // 步兵速度倍率（技能/debuff 调制）
            if (role == Role.INFANTRY) baseSpeed *= infantrySpeedMult;
            final double speed = baseSpeed;
            if (!isMounted) {
                // 护卫队举盾面向目标时：用 MoveControl 侧移/前进，保持朝向不变
                LivingEntity faceTarget = alphaGuard && m_21254_()
                        && behavior instanceof InfantryBehavior ib
                        ? ib.getFaceTarget() : null;

                // The desired yaw comes from atan2 of the offset minus 90 degrees. Its gap to the
                // body yaw is split into forward and sideways input by cosine and sine, so the
                // body keeps facing faceTarget. Example: a gap of 90 degrees gives 0 forward and
                // -1 sideways.
                if (faceTarget != null && distSq > 1.0) {
                    double desiredYaw = Math.atan2(
                            effectiveTarget.f_82481_ - m_20189_(),
                            effectiveTarget.f_82479_ - m_20185_()) * 180 / Math.PI - 90.0;
                    double diff = Math.toRadians(Mth.m_14177_((float) desiredYaw - m_146908_()));
                    m_21566_().m_6849_(effectiveTarget.f_82479_, effectiveTarget.f_82480_, effectiveTarget.f_82481_, speed);
                    m_21566_().m_24988_((float)Math.cos(diff), (float)-Math.sin(diff));
                    lastMoveTarget = effectiveTarget;
                } else if (faceTarget != null) {
                    m_21573_().m_26573_();
                    lastMoveTarget = null;
                } else if (m_21573_().m_26571_() || targetChanged || distSq <= 4.0) {
                    if (distSq > 4.0) {
                        m_21573_().m_26519_(effectiveTarget.f_82479_, effectiveTarget.f_82480_, effectiveTarget.f_82481_, speed);
                        lastMoveTarget = effectiveTarget;
                    } else {
                        m_21573_().m_26573_();
                        lastMoveTarget = null;
                    }
                }
            } else {
                // Only a SkeletonHorse mount is steered, through its MoveControl and only beyond
                // one block; other mounts get no movement order here.
                Entity riding = this.m_20202_();
                if (riding instanceof SkeletonHorse mount) {
                    // 骑兵：推动坐骑的 MoveControl（不用 PathNavigation）
                    // 距离平方 > 1 时推 MoveControl
                    if (distSq > 1.0) {
                        mount.m_21566_().m_6849_(
                                effectiveTarget.f_82479_, effectiveTarget.f_82480_, effectiveTarget.f_82481_, speed);
                    }
                }
            }

            // 朝向调整（未骑乘，距离 ≤ 2.5 格）
            if (!isMounted && distSq <= 6.25) {
                // Facing applies only within 2.5 blocks. A block order turns the body toward
                // faceDir, combat looks at the target, and otherwise faceDir is used. Example:
                // faceDir (0,0,1) gives 90 - 90 = 0 degrees; (1,0,0) gives -90. All three
                // rotations get the same smoothed value.
                if (shouldBlock && faceDir != null) {
                    double yaw = Math.atan2(faceDir.f_82481_, faceDir.f_82479_) * 180.0 / Math.PI - 90.0;
                    float smooth = smoothTurn(m_146908_(), (float) yaw, MAX_BODY_TURN_PER_TICK);
                    this.m_146922_(smooth); this.m_5616_(smooth); this.m_5618_(smooth);
                } else if (isFighting && m_5448_() != null) {
                    this.m_21563_().m_24960_(m_5448_(), 30f, 30f);
                } else if (faceDir != null) {
                    double yaw = Math.atan2(faceDir.f_82481_, faceDir.f_82479_) * 180.0 / Math.PI - 90.0;
                    float smooth = smoothTurn(m_146908_(), (float) yaw, MAX_BODY_TURN_PER_TICK);
                    this.m_146922_(smooth); this.m_5616_(smooth); this.m_5618_(smooth);
                }
            }
        } else {
            // 防守中或无指令 → 完全停止
            m_21573_().m_26573_();
            // A mounted SkeletonHorse's navigation is stopped as well, so the pair halts together.
            lastMoveTarget = null;
            if (isMounted) {
                Entity riding = this.m_20202_();
                if (riding instanceof SkeletonHorse mount) mount.m_21573_().m_26573_();
            }
        }

        // 举盾
        handleBlocking();

        // 护盾墙碰撞：举盾时把过于靠近盾墙的实体推开
        if (!m_9236_().f_46443_) {
            // Runs after handleBlocking so the push uses the shield state set this tick.
            applyShieldWallCollision();
        }

        // 攻击冷却
        if (attackCooldown > 0) attackCooldown--;

        // onTickEnd sees the shield state and the decremented attack cooldown from this tick.
        if (behavior != null) behavior.onTickEnd(this);

        // 逐 tick 平滑身体朝向（未骑乘、未举盾、已到位时）
        if (!m_9236_().f_46443_ && !m_20159_() && commandPos != null && !shouldBlock) {
            // When the zombie is in place and not under a block order, the body angle f_20883_
            // eases toward m_146908_ by up to 6 degrees per tick.
            boolean atTarget = m_21573_().m_26571_()
                    || m_20182_().m_82557_(commandPos) <= 4.0; // ≤ 2格 视为到位
            if (atTarget) {
                float smoothBody = smoothTurn(f_20883_, m_146908_(), MAX_BODY_TURN_PER_TICK);
                m_5618_(smoothBody);    // 平滑对齐朝向
            }
        }
    }

    @Override
    public void m_6083_() {
        super.m_6083_();
        // Forwards the ride tick to the behavior after the parent's own handling.
        if (behavior != null) behavior.onRideTick(this);
    }

    @Override
    public void m_142687_(Entity.RemovalReason reason) {
        // The vehicle is read before super runs, then m_146870_ is called on it unless the reason
        // is CHANGED_DIMENSION.
        Entity riding = this.m_20202_();
        super.m_142687_(reason);
        if (riding != null && reason != Entity.RemovalReason.CHANGED_DIMENSION)
            riding.m_146870_();
    }

    @Override
    public void m_6667_(DamageSource source) {
        // The vehicle is read before super runs and m_146870_ is called on it afterwards, so the
        // mount does not outlive its rider.
        Entity riding = this.m_20202_();
        super.m_6667_(source);
        if (riding != null) riding.m_146870_();
    }

    // ── 举盾逻辑 ─────────────────────────────────────────────────────────────
    private void handleBlocking() {
        // infantrySuppressBlock vetoes everything. infantryForceShield needs only the cooldown to
        // have passed; otherwise shouldBlock or defending is also required. The offhand item must
        // match Items.f_42740_.
        ItemStack offhand = m_6844_(EquipmentSlot.OFFHAND);
        boolean blockReady = this.f_19797_ >= blockCooldownUntil;
        // 举盾条件：shouldBlock/defending 优先；但步兵战斗中的持盾姿态（forceShield）也允许在此举起
        boolean wantBlock = !infantrySuppressBlock && (
                (infantryForceShield && blockReady)
                || (!infantryForceShield && blockReady && (shouldBlock || defending))
        );

        if (wantBlock && offhand.m_150930_(Items.f_42740_)) {
            // A new offhand use starts only when none is running, so the shield is not restarted
            // every tick. In the else branch only an offhand use is stopped; a main-hand use is
            // left alone.
            if (!m_6117_() || m_7655_() != InteractionHand.OFF_HAND) {
                m_5810_(); // 先停止当前物品使用
                this.m_6672_(InteractionHand.OFF_HAND);
            }
        } else {
            if (m_6117_() && m_7655_() == InteractionHand.OFF_HAND) m_5810_();
        }
    }

    // ── 受伤处理 ─────────────────────────────────────────────────────────────
    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // 同军三叉戟免疫：同一指挥官的部队之间互不伤害
        if (source.m_7640_() instanceof ThrownTrident trident) {
            // The owner's army id is its commanderId for a soldier or its own UUID for a leader. A
            // match with this commanderId cancels the damage; a null commanderId never matches.
            Entity owner = trident.m_19749_();
            UUID ownerCmdId = null;
            if (owner instanceof ArmyZombieEntity ownerArmy)   ownerCmdId = ownerArmy.commanderId;
            else if (owner instanceof ZombieLeaderEntity leader) ownerCmdId = leader.m_20148_();
            if (commanderId != null && commanderId.equals(ownerCmdId)) return false;
        }

        // 护盾抵挡：意图防守（defending）/ 战斗持盾（shouldBlock）/ 步兵战斗持盾（forceShield）
        if ((defending || shouldBlock || infantryForceShield)
                && m_6844_(EquipmentSlot.OFFHAND).m_150930_(Items.f_42740_)
                && this.f_19797_ >= blockCooldownUntil
                && !source.m_269533_(DamageTypeTags.f_276146_)) {
            // Without a source entity the hit cannot be placed and falls through to normal damage.
            // Otherwise it is blocked when the attacker's bearing is within 90 degrees of the body
            // yaw. Example: an attacker straight along +z gives 0 degrees, which is blocked at
            // body yaw 0.
            Entity att = source.m_7639_();
            if (att != null) {
                double dx    = att.m_20185_() - this.m_20185_();
                double dz    = att.m_20189_() - this.m_20189_();
                float  atkY  = (float)(Math.atan2(dz, dx) * 180.0 / Math.PI) - 90.0f;
                float  diff  = Mth.m_14177_(atkY - m_146908_());
                if (Math.abs(diff) < 90.0f) {
                    // 盾牌冷却可由行为配置（infantryBlockCooldown > 0 时生效）
                    int cooldownTicks = infantryBlockCooldown > 0
                            ? infantryBlockCooldown
                            : (alphaGuard ? 20 : 40);
                    blockCooldownUntil = this.f_19797_ + cooldownTicks;
                    m_9236_().m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(),
                            SoundEvents.f_12346_, this.m_5720_(), 1.0f, 0.8f + this.f_19796_.m_188501_() * 0.4f);
                    // 通知行为策略：格挡成功
                    if (behavior instanceof InfantryBehavior ib && att instanceof LivingEntity la) {
                        ib.onBlockSuccess(this, la);
                    }
                    return false;
                }
            }
        }

        // 军队伤害减免
        if (commanderId != null) {
            // Only a commander found as a ZombieLeaderEntity applies. Outside attackers are
            // reported to it, then damage is scaled. Example: reduction 0.25 turns 8 into 6.
            Entity cmd = ((ServerLevel) m_9236_()).m_8791_(commanderId);
            if (cmd instanceof ZombieLeaderEntity lead) {
                if (source.m_7639_() instanceof LivingEntity atk
                        && !(atk instanceof ArmyZombieEntity) && !(atk instanceof ZombieLeaderEntity))
                    lead.reportAggro(atk);
                amount *= (1.0f - (float) lead.getArmyDamageReduction());
            }
        }
        return super.m_6469_(source, amount);
    }

    // ── 护盾墙碰撞：举盾时把过于靠近盾墙的实体推开 ───────────────────────────
    private void applyShieldWallCollision() {
        // Acts only while m_21254_ is true. Entities in the box widened by 0.35 blocks get 0.6
        // horizontal push away from this zombie plus 0.05 upward. Example: offset (0.3, 0.4) has
        // length 0.5 and gives push (0.36, 0.05, 0.48).
        if (!m_21254_()) return;
        AABB wall = this.m_20191_().m_82377_(0.35, 0, 0.35);
        for (LivingEntity e : m_9236_().m_6443_(LivingEntity.class, wall, this::isWallTarget)) {
            double dx = e.m_20185_() - this.m_20185_();
            double dz = e.m_20189_() - this.m_20189_();
            double len = Math.sqrt(dx*dx + dz*dz);
            // A nearly zero offset has no direction, so the push falls back to a unit vector built
            // from this zombie's own yaw.
            if (len < 0.0001) {
                float yawRad = this.m_146908_() * (float)(Math.PI / 180.0);
                dx = -Mth.m_14031_(yawRad);
                dz =  Mth.m_14089_(yawRad);
                len = 1.0;
            }
            e.m_5997_(dx / len * 0.6, 0.05, dz / len * 0.6);
            e.f_19812_ = true;
        }
    }

    /**
     * Skips entities failing m_6084_, players passing m_7500_ or m_5833_, anything on the same
     * team, and the vehicle or rider of this zombie.
     */
    private boolean isWallTarget(LivingEntity e) {
        if (!e.m_6084_()) return false;
        if (e instanceof Player p && (p.m_7500_() || p.m_5833_())) return false;
        // 盟友不触发盾墙碰撞（同团队判断）
        Team myTeam = this.m_5647_();
        if (myTeam != null && myTeam.m_83536_(e.m_5647_())) return false;
        // 坐骑链不触发
        if (e.m_20202_() == this || this.m_20202_() == e) return false;
        return true;
    }

    // ── 装备升级 ──────────────────────────────────────────────────────────────
    private void upgradeEquipment() {
        // The tier rises by one every TIER_UPGRADE_INTERVAL ticks lived, across saves, up to 4. The
        // while loop applies every tier skipped in between, for example after the interval is lowered.
        int target = Math.min(4, (ticksBeforeLoad + this.f_19797_) / ModConfig.TIER_UPGRADE_INTERVAL);
        // The loop hands every skipped tier to applyEquipment in order. Example: interval 6000 and
        // 13000 total ticks give a target of 2, so tiers 1 and 2 are applied in turn.
        while (equipmentTier < target) {
            equipmentTier++;
            if (behavior != null) behavior.applyEquipment(this, equipmentTier);
        }
        // 满级后每 100 tick 修复一次装备耐久
        if (equipmentTier >= 4 && this.f_19797_ % 100 == 0) {
            // At tier 4 this runs whenever the tick counter is a multiple of 100, calling
            // m_41721_(0) on every non-empty stack in any slot whose m_41763_ is true.
            for (EquipmentSlot slot : EquipmentSlot.values()) {
                ItemStack eq = m_6844_(slot);
                if (!eq.m_41619_() && eq.m_41763_()) eq.m_41721_(0);
            }
            // 若装备缺失则重新装备
            if (m_6844_(EquipmentSlot.HEAD).m_41619_()
             || m_6844_(EquipmentSlot.MAINHAND).m_41619_()) {
                // The refill passes tier 3 even at tier 4.
                if (behavior != null) behavior.applyEquipment(this, Math.min(equipmentTier, 3));
            }
        }
    }

    // ── 锁定骑兵视角 ──────────────────────────────────────────────────────────
    private void disableLookControl() {
        // Every overridden look method is empty, so look requests such as the one in the tick's
        // facing step have no effect on cavalry.
        this.f_21365_ = new LookControl(this) {
            @Override public void m_8128_() {}
            @Override public void m_24964_(Vec3 v) {}
            @Override public void m_24946_(double x, double y, double z) {}
            @Override public void m_24950_(double x, double y, double z, float maxYaw, float maxPitch) {}
            @Override public void m_148051_(Entity entity) {}
            @Override public void m_24960_(Entity entity, float maxYaw, float maxPitch) {}
        };
    }

    @Override
    protected void m_8099_() {
        // super is not called, so only FloatGoal at priority 0 is registered here; movement and
        // attacks come from the tick method and the behavior.
        this.f_21345_.m_25352_(0, new FloatGoal(this));
    }
}
