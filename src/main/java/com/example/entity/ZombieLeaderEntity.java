/*
 * A zombie commander that gathers, positions and fights with an army of ArmyZombieEntity members
 * split into seven Squad rosters, and reshapes the ground around where it spawns. On spawn it
 * hovers while a queued job levels a 192-block circle into sandstone dunes. It then lands and
 * summons its own horse 20 ticks later, and only after that does the army logic in the server tick
 * run. That loop recruits and reinforces, enters and leaves combat behind a hysteresis timer,
 * picks doctrines and formations, and pushes slots and targets to members through the squads. In
 * combat it also pins nearby players' clocks to dusk, slams flying enemies down and holds crushed
 * victims in the air.
 */
package com.example.entity;

import com.example.ModConfig;
import com.example.network.CrushRenderSync;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSetTimePacket;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.LookControl;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.animal.horse.AbstractHorse;
import net.minecraft.world.entity.animal.horse.SkeletonHorse;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.scores.PlayerTeam;
import net.minecraft.world.scores.Scoreboard;
import net.minecraft.world.scores.Team;

public class ZombieLeaderEntity extends Zombie {

    /**
     * Seven squads. Alpha holds infantry up to ALPHA_SIZE, the Beta pair takes overflow infantry,
     * the Gamma pair takes javelins and the Delta pair takes cavalry. Within each pair, new
     * members go to whichever squad has fewer (see assignToSquad).
     */
    private final Squad squadAlpha  = new Squad(Squad.SquadType.ALPHA);
    private final Squad squadBeta   = new Squad(Squad.SquadType.BETA);
    private final Squad squadGamma  = new Squad(Squad.SquadType.GAMMA);
    private final Squad squadDelta  = new Squad(Squad.SquadType.DELTA);
    private final Squad squadBeta2  = new Squad(Squad.SquadType.BETA_2);
    private final Squad squadGamma2 = new Squad(Squad.SquadType.GAMMA_2);
    private final Squad squadDelta2 = new Squad(Squad.SquadType.DELTA_2);
    /**
     * Fixed order used by the loops that walk all squads (ambient timers, cleanup, positioning,
     * counting, saving is done separately); a squad left out of this list is skipped by all of
     * them.
     */
    private List<Squad> allSquads() {
        return List.of(squadAlpha, squadBeta, squadBeta2, squadGamma, squadGamma2, squadDelta, squadDelta2);
    }

    /**
     * Fraction of incoming damage removed in m_6469_, recomputed from the elite infantry count on
     * each command cycle; 0 means full damage is taken.
     */
    private double armyDamageReduction = 0;

    /**
     * Columns still to level, sorted nearest first; non-null exactly while a flatten job is
     * running, which isFlattening reports. flattenIndex is the next column to process.
     */
    private List<BlockPos> flattenColumns = null;
    private int flattenIndex = 0;
    /**
     * Base Y of the levelled surface: one below the block the leader stood in when the job
     * started. Each column adds its own dune offset to this.
     */
    private int flattenGroundY;
    private double flattenRadius;
    private BlockPos flattenCenter;

    /**
     * Server copy of DATA_HOVERING; while true the tick skips all army logic and only runs the
     * flatten job and the hover and landing sequence.
     */
    private boolean leaderHovering = false;
    private double hoverY;
    private static final double HOVER_HEIGHT    = 3.0;
    private static final double HOVER_RISE_SPEED = 0.08;
    /**
     * Tick at which to summon the leader's horse after landing; -1 means no mount is pending. The
     * army branch of the tick also waits while this is set.
     */
    private int pendingMountTick = -1;

    /**
     * Synced flag for the hovering phase, written only through setHovering so server field and
     * client view agree.
     */
    private static final EntityDataAccessor<Boolean> DATA_HOVERING =
            SynchedEntityData.m_135353_(ZombieLeaderEntity.class, EntityDataSerializers.f_135035_);

    /**
     * Synced riding flag, written by handleLeaderMount only when it differs from the actual riding
     * state.
     */
    private static final EntityDataAccessor<Boolean> DATA_RIDING =
            SynchedEntityData.m_135353_(ZombieLeaderEntity.class, EntityDataSerializers.f_135035_);

    /**
     * Synced head yaw offset from the body, in degrees, eased by updateWatchHeadSync and reset to
     * 0 when a horse is summoned.
     */
    private static final EntityDataAccessor<Float> DATA_WATCH_HEAD_REL =
            SynchedEntityData.m_135353_(ZombieLeaderEntity.class, EntityDataSerializers.f_135029_);

    /**
     * Server-side eased value of the head offset; it moves at most 6 degrees per call and is
     * copied into DATA_WATCH_HEAD_REL when it changes.
     */
    private float watchHeadRel = 0f;

    /**
     * Registers the three synced values with their defaults after the base class registers its
     * own; each accessor must be registered here before any get or set on it.
     */
    @Override
    protected void m_8097_() {
        super.m_8097_();
        this.f_19804_.m_135372_(DATA_HOVERING, false);
        this.f_19804_.m_135372_(DATA_RIDING, false);
        this.f_19804_.m_135372_(DATA_WATCH_HEAD_REL, 0f);
    }

    public float getWatchHeadRel() {
        return this.f_19804_.m_135370_(DATA_WATCH_HEAD_REL);
    }

    public boolean isHoveringRitual() {
        return this.f_19804_.m_135370_(DATA_HOVERING);
    }

    public boolean isRidingSynced() {
        return this.f_19804_.m_135370_(DATA_RIDING);
    }

    /**
     * Keeps the server field and the synced flag in step; writing leaderHovering alone would leave
     * clients showing the old state.
     */
    private void setHovering(boolean hovering) {
        this.leaderHovering = hovering;
        this.f_19804_.m_135381_(DATA_HOVERING, hovering);
    }

    /**
     * Sum of max health of each distinct enemy seen this combat; settleCombatRewards spends a
     * quarter of it on healing and recruits. combatEngagedIds stops the same enemy from adding
     * twice within one combat.
     */
    private double combatMeritTotal = 0;
    private final Set<java.util.UUID> combatEngagedIds = new java.util.HashSet<>();

    /**
     * Scoreboard team shared by the leader, its horses and its army members; null until spawn
     * setup or a load assigns it.
     */
    private String teamName = null;

    /**
     * Counters that count up to their ModConfig thresholds in the tick, then reset to 0 and run
     * the command, recruit or reinforce step.
     */
    private int commandCooldown = 0;
    private int recruitCooldown = 0;
    private int reinforceCooldown = 0;
    /**
     * inCombat only flips when combatLockTimer is 0. Entering sets the lock to COMBAT_EXIT_LOCK
     * and every in-combat tick without an exit condition refreshes it, so leaving needs 60
     * straight ticks with no valid target. Leaving sets COMBAT_ENTER_LOCK, so combat cannot
     * restart for 20 ticks.
     */
    private boolean inCombat = false;
    private int combatLockTimer = 0;
    private static final int COMBAT_ENTER_LOCK = 20;
    private static final int COMBAT_EXIT_LOCK = 60;

    /**
     * Last attacker reported through reportAggro and the tick when it stops counting;
     * getRevengeTarget applies the expiry, liveness and height checks.
     */
    private LivingEntity revengeTarget = null;
    private long revengeExpireTime = 0;
    private static final int REVENGE_DURATION = 200;

    /**
     * Non-combat stance chosen by updateLeaderState: SEEKING while the army is below its seek
     * ratio, ENCAMPED otherwise. It selects patrol or garrison formations and gates
     * smoothUpdatePositions.
     */
    public enum LeaderState {
        SEEKING,
        ENCAMPED
    }

    /**
     * formationEvalTimer paces evaluateDoctrine; lastFormationSwitchTick enforces
     * FORMATION_MIN_HOLD ticks between doctrine changes.
     */
    private int formationEvalTimer = 0;
    private int lastFormationSwitchTick = 0;

    private LeaderState leaderState = LeaderState.SEEKING;
    /**
     * Counts down while unmounted before a new horse is summoned.
     */
    private int leaderRemountCooldown = 0;
    /**
     * Alternates so smoothUpdatePositions runs every second tick.
     */
    private int posUpdateTick = 0;

    /**
     * Kiting band around the target, in blocks: closer than 20 starts fleeing until 30, farther
     * than 50 starts approaching until 40. The gaps stop the mode flipping at a single edge.
     * kiteMode is 0 hold, 1 flee, 2 approach; kiteDest is the last path goal sent.
     */
    private static final double KITE_FLEE_ENTER     = 20.0;
    private static final double KITE_FLEE_EXIT      = 30.0;
    private static final double KITE_APPROACH_ENTER = 50.0;
    private static final double KITE_APPROACH_EXIT  = 40.0;
    private static final double GUARD_BLOCKING_SPEED_MULT = 0.6;
    private int kiteMode = 0;
    private Vec3 kiteDest = null;

    /**
     * Each squad plays its members' ambient sound on its own countdown: a random start below 800,
     * then 800 plus 0 to 199 ticks after each play.
     */
    private static final int SQUAD_AMBIENT_INTERVAL = 800;
    private static final int SQUAD_AMBIENT_VARIANCE = 200;
    private final Map<Squad.SquadType, Integer> squadAmbientCooldowns = new HashMap<>();

    /**
     * Countdown for the creative-player message; the check runs once per 1000 ticks.
     */
    private int creativeSeenCooldown = 0;
    private static final int CREATIVE_SEEN_INTERVAL = 1000;

    /**
     * Current combat doctrine. Each new combat takes the next DOCTRINE_CYCLE entry, so the first
     * three combats open with FANGZHEN, FENGSHI, YANYUE and the fourth starts over.
     */
    private Squad.CombatDoctrine combatDoctrine = Squad.CombatDoctrine.FANGZHEN;
    private int doctrineCycle = 0;
    private static final Squad.CombatDoctrine[] DOCTRINE_CYCLE = {
            Squad.CombatDoctrine.FANGZHEN,
            Squad.CombatDoctrine.FENGSHI,
            Squad.CombatDoctrine.YANYUE
    };

    /**
     * Last horizontal facing of the army; starts at +Z and is kept while the leader stands still
     * so formations do not spin.
     */
    private Vec3 armyDir = new Vec3(0, 0, 1);

    /**
     * Entity types that have attacked or aggroed the leader; isValidTarget accepts only these, so
     * a type that was never reported is not picked up by threat scans.
     */
    private final Set<EntityType<?>> hostileTypes = new HashSet<>();
    /**
     * Highest grounded horizontal speed seen per enemy type during combat.
     */
    private final Map<EntityType<?>, Double> learnedSpeeds = new HashMap<>();
    /**
     * Per-combat cavalry targeting built by rebuildCavalryGroups: up to 8 target ids, and the
     * target each cavalry member gets when the charge style is GROUP.
     */
    private final Map<java.util.UUID, LivingEntity> cavalryGroupAssignment = new HashMap<>();
    private final List<java.util.UUID> cavalryGroupTargetIds = new ArrayList<>();
    private static final int MAX_CAVALRY_GROUPS = 8;
    /**
     * Counters for the out-of-combat threat scan, roster cleanup every 10 ticks and the glow
     * refresh every 10 ticks.
     */
    private int threatScanTimer = 0;
    private int cleanupTimer = 0;
    private int glowCheckTimer = 0;

    /**
     * Patrol look-at range in blocks; the target is rescanned every WATCH_SCAN_INTERVAL ticks.
     */
    static final double WATCH_RANGE = 7.0;

    static final int WATCH_SCAN_INTERVAL = 10;

    /**
     * While mounted the head only turns up to 70 degrees from the body; beyond that it eases back
     * to straight ahead.
     */
    private static final float WATCH_MOUNTED_MAX_ANGLE = 70f;

    /**
     * Anything more than 4 blocks below the leader is ignored, both as a revenge target and in
     * isValidTarget.
     */
    private static final double TARGET_MAX_VERTICAL_DOWN = 4.0;

    /**
     * Point the leader returns to after combat and the centre of the 96-block kiting limit in
     * clampToHome; set on first spawn and saved.
     */
    private BlockPos homePos = null;

    /**
     * Return-home path speed; arrival is within 6 blocks horizontally, and returnHomeRepathTimer
     * re-sends the path every 20 ticks.
     */
    private static final double HOME_RETURN_SPEED = 1.0;
    private boolean returningHome = false;
    private int returnHomeRepathTimer = 0;
    private static final double HOME_ARRIVE_DIST = 6.0;

    /**
     * Current patrol look-at target and ticks until the next rescan.
     */
    private int watchScanTimer = 0;
    private LivingEntity watchTarget = null;

    /**
     * Enemies chosen by the last threat scan, best priority first, capped at MAX_ENGAGED; it can
     * hold dead entries until a rescan or shouldExitCombat prunes it.
     */
    private final java.util.List<LivingEntity> engagedEnemies = new java.util.ArrayList<>();
    /**
     * Nearest live, non-creative, non-spectator engaged enemy to the given entity by squared
     * distance, or null when none qualifies.
     */
    public LivingEntity getNearestEngagedEnemy(LivingEntity from) {
        LivingEntity best = null;
        double bestDist = Double.MAX_VALUE;
        for (LivingEntity e : engagedEnemies) {
            if (!e.m_6084_() || e.m_213877_()) continue;
            if (e instanceof net.minecraft.world.entity.player.Player p && (p.m_7500_() || p.m_5833_())) continue;
            double d = from.m_20280_(e);
            if (d < bestDist) { bestDist = d; best = e; }
        }
        return best;
    }

    /**
     * Records an attacker: its type joins the hostile types and it becomes the revenge target for
     * 200 ticks. Own army members, other leaders, creative or spectator players and dead attackers
     * are ignored.
     */
    public void reportAggro(LivingEntity attacker) {
        if (attacker instanceof ArmyZombieEntity || attacker instanceof ZombieLeaderEntity) return;
        if (attacker instanceof net.minecraft.world.entity.player.Player p && (p.m_7500_() || p.m_5833_())) return;
        if (!attacker.m_6084_()) return;
        this.hostileTypes.add(attacker.m_6095_());
        this.revengeTarget = attacker;
        this.revengeExpireTime = this.f_19797_ + REVENGE_DURATION;
    }

    /**
     * Pulls a point back onto the 96-block circle around home, horizontally; Y is kept. Example:
     * home centre x=0.5, target x=120.5 gives distance 120 and factor 0.8, so the result is
     * x=96.5. With no home the point is returned unchanged.
     */
    private Vec3 clampToHome(Vec3 target) {
        if (this.homePos == null) return target;
        double cx = this.homePos.m_123341_() + 0.5;
        double cz = this.homePos.m_123343_() + 0.5;
        double dx = target.f_82479_ - cx;
        double dz = target.f_82481_ - cz;
        double range = 96.0;
        double distSq = dx * dx + dz * dz;
        if (distSq <= range * range) return target;
        double dist = Math.sqrt(distSq);
        double factor = range / dist;
        return new Vec3(cx + dx * factor, target.f_82480_, cz + dz * factor);
    }

    /**
     * Patrol head tracking. The target is rescanned when the timer runs out or the current one
     * dies, is removed or leaves WATCH_RANGE. Yaw is atan2(dz, dx) minus 90 so that yaw 0 faces
     * +Z; a target due east (dx=1, dz=0) gives -90.
     */
    private void handlePatrolWatch() {
        if (--watchScanTimer <= 0
                || watchTarget == null
                || !watchTarget.m_6084_()
                || watchTarget.m_213877_()
                || this.m_20280_(watchTarget) > WATCH_RANGE * WATCH_RANGE) {
            watchScanTimer = WATCH_SCAN_INTERVAL;
            watchTarget = findNearestWatchTarget(this, WATCH_RANGE);
        }
        if (watchTarget == null) {
            updateWatchHeadSync(null);
            return;
        }
        double dx = watchTarget.m_20185_() - this.m_20185_();
        double dz = watchTarget.m_20189_() - this.m_20189_();
        // Skips when both stand on the same column, where atan2 gives no usable angle.
        if (dx * dx + dz * dz < 1e-6) return;
        float yaw = (float)(Math.atan2(dz, dx) * (180.0 / Math.PI)) - 90f;
        // Mounted: only the synced head offset changes; the body follows the horse in m_6083_.
        if (this.m_20202_() instanceof LivingEntity) {
            float rel = Mth.m_14177_(yaw - this.f_20883_);
            if (Math.abs(rel) > WATCH_MOUNTED_MAX_ANGLE) {
                updateWatchHeadSync(null);
            } else {
                updateWatchHeadSync(rel);
            }
            return;
        }
        // 0.0025 is 0.05 blocks per tick, squared. Below it the body turns with the head; above it
        // only the head turns so the body keeps facing the walking direction.
        boolean movingFast = this.m_20184_().m_165925_() > 0.0025;
        this.m_5616_(smoothTurn(this.m_6080_(), yaw, 6f));
        if (!movingFast) {
            this.m_146922_(smoothTurn(this.m_146908_(), yaw, 6f));
            this.m_5618_(this.m_146908_());
        }
    }

    // Eases the synced head angle toward the wanted offset; null means straight ahead.
    private void updateWatchHeadSync(Float desiredRel) {
        // Example: current 0 and wanted 20 gives 6, then 12, 18 and 20 over four calls.
        float target = desiredRel != null ? desiredRel : 0f;
        this.watchHeadRel = smoothTurn(this.watchHeadRel, target, 6f);
        // Writing only on change keeps the synced value from being marked dirty while it is
        // steady.
        if (this.f_19804_.m_135370_(DATA_WATCH_HEAD_REL) != this.watchHeadRel) {
            this.f_19804_.m_135381_(DATA_WATCH_HEAD_REL, this.watchHeadRel);
        }
    }

    /**
     * Dusk zone: coming within 96 blocks starts it and going beyond 104 ends it, so the 8-block
     * gap prevents toggling at the edge. Each change waits DUSK_TRANSITION_DELAY ticks, covered by
     * a DUSK_BLINDNESS_TICKS effect; DUSK_TIME is the day time sent to pinned players.
     */
    private static final double DUSK_ENTER_RANGE = 96.0;
    private static final double DUSK_EXIT_RANGE = DUSK_ENTER_RANGE + 8.0;
    private static final long DUSK_TIME = 13000L;
    private static final int DUSK_TRANSITION_DELAY = 8;
    private static final int DUSK_BLINDNESS_TICKS = 25;
    /**
     * Players whose client clock is currently pinned to DUSK_TIME.
     */
    private final Set<java.util.UUID> duskPlayers = new HashSet<>();

    /**
     * Player id to the tick when its pending dusk takes hold.
     */
    private final Map<java.util.UUID, Integer> duskPending = new HashMap<>();

    /**
     * Player id to the tick when a pinned player's real time is restored.
     */
    private final Map<java.util.UUID, Integer> duskExiting = new HashMap<>();
    /**
     * Marker effect length given to pinned players, renewed once fewer than 40 ticks remain.
     */
    private static final int DUSK_MARKER_DURATION = 60;
    private static final int DUSK_MARKER_RENEW_BELOW = 40;

    /**
     * Cavalry aggro redirection runs every 10 ticks.
     */
    private static final int AGGRO_TRANSFER_INTERVAL = 10;
    private int aggroTransferTimer = 0;

    /**
     * Air suppression picks combat enemies more than 5 blocks above the leader and within 96
     * horizontally, drives them down at 1.5 blocks per tick, and gives up after 300 ticks. A
     * grounded victim within 1 block of the leader's height counts as landed.
     */
    private static final double AIR_SUPPRESS_HEIGHT = 5.0;
    private static final double AIR_SUPPRESS_RANGE = DUSK_ENTER_RANGE;
    private static final double AIR_SUPPRESS_SPEED = -1.5;
    private static final int AIR_SUPPRESS_TIMEOUT = 300;
    private static final double AIR_SUPPRESS_LAND_TOLERANCE = 1.0;

    /**
     * Active slam victims with the tick and feet Y at which they were caught; the start Y sets
     * fall damage on landing.
     */
    private final Map<java.util.UUID, SlamRecord> slamTargets = new HashMap<>();
    private static final class SlamRecord {
        final int startTick;
        final double startFeetY;
        SlamRecord(int startTick, double startFeetY) {
            this.startTick = startTick;
            this.startFeetY = startFeetY;
        }
    }
    /**
     * Set when the first victim of a combat is caught so the announcement goes out once; reset
     * whenever the leader is out of combat.
     */
    private boolean airSuppressionAnnounced = false;

    /**
     * Victim id to the tick when its smoke column stops, set by slamLand.
     */
    private final Map<java.util.UUID, Integer> smokeTargets = new HashMap<>();
    private static final int SMOKE_DURATION = 100;

    /**
     * Per-entity earliest tick for the next teleport-denied message.
     */
    private final Map<java.util.UUID, Integer> teleportDenyCooldowns = new HashMap<>();

    /**
     * Crushed victims: when the hold ends, pushed later by each new crush, and the Y they are
     * lifted to, fixed at the first crush.
     */
    private final Map<java.util.UUID, CrushRecord> crushVictims = new HashMap<>();
    private static final class CrushRecord {
        int endTick;
        final double hoverY;
        CrushRecord(int endTick, double hoverY) { this.endTick = endTick; this.hoverY = hoverY; }
    }

    /**
     * Returns the first leader within AIR_SUPPRESS_RANGE of the entity or of the target point that
     * blocks this entity's teleport there, or null when none does.
     */
    public static ZombieLeaderEntity findTeleportSuppressor(LivingEntity e, Vec3 target) {
        // The search box spans from the entity to the destination and is widened by 96, so leaders
        // near either end are found.
        for (ZombieLeaderEntity leader : e.m_9236_().m_45976_(ZombieLeaderEntity.class,
                e.m_20191_().m_82363_(target.f_82479_ - e.m_20185_(), target.f_82480_ - e.m_20186_(),
                        target.f_82481_ - e.m_20189_()).m_82400_(AIR_SUPPRESS_RANGE))) {
            if (leader.isTeleportSuppressionActiveFor(e, target)) return leader;
        }
        return null;
    }

    /**
     * Same eligibility as air suppression (in combat, engaged or of a hostile type, watchable, not
     * creative), but it passes when the entity is within 96 blocks of the leader in 3D or the
     * destination is within 96 horizontally.
     */
    private boolean isTeleportSuppressionActiveFor(LivingEntity e, Vec3 target) {
        if (!this.inCombat) return false;

        if (!this.isEngaged(e) && !this.isHostileType(e.m_6095_())) return false;
        if (!isWatchable(this, e)) return false;
        if (e instanceof net.minecraft.world.entity.player.Player p && p.m_7500_()) return false;

        double r = AIR_SUPPRESS_RANGE;
        if (this.m_20280_(e) <= r * r) return true;
        double dx = target.f_82479_ - this.m_20185_();
        double dz = target.f_82481_ - this.m_20189_();
        return dx * dx + dz * dz <= r * r;
    }

    /**
     * Sends the message to players within 96 blocks, at most once per
     * TELEPORT_DENY_FEEDBACK_COOLDOWN ticks for each teleporting entity, keyed by its UUID.
     */
    public void announceTeleportSuppression(LivingEntity e) {
        int next = this.teleportDenyCooldowns.getOrDefault(e.m_20148_(), 0);
        if (this.f_19797_ < next) return;
        this.teleportDenyCooldowns.put(e.m_20148_(), this.f_19797_ + ModConfig.TELEPORT_DENY_FEEDBACK_COOLDOWN);
        Component msg = Component.m_237113_("禁止传送！")
                .m_130944_(ChatFormatting.DARK_PURPLE, ChatFormatting.BOLD);
        ServerLevel sw = (ServerLevel) this.m_9236_();
        double r = AIR_SUPPRESS_RANGE;
        for (net.minecraft.server.level.ServerPlayer p : sw.m_6907_()) {
            if (p.m_20280_(this) <= r * r) p.m_213846_(msg);
        }
    }

    /**
     * Slam eligibility, used as the entity filter of the scan in tickAirSuppression.
     */
    private boolean isAirSuppressible(LivingEntity e) {

        if (!this.inCombat) return false;

        if (!this.isEngaged(e) && !this.isHostileType(e.m_6095_())) return false;

        if (!isWatchable(this, e)) return false;
        if (e instanceof net.minecraft.world.entity.player.Player p && p.m_7500_()) return false;

        // Compares feet Y on both sides, so only an entity standing or flying more than 5 blocks
        // above the leader's feet qualifies.
        if (e.m_20186_() - this.m_20186_() <= AIR_SUPPRESS_HEIGHT) return false;

        double dx = e.m_20185_() - this.m_20185_();
        double dz = e.m_20189_() - this.m_20189_();
        return dx * dx + dz * dz <= AIR_SUPPRESS_RANGE * AIR_SUPPRESS_RANGE;
    }

    // Forces airborne enemies back down, breaking blocks under them on the way.
    private void tickAirSuppression() {
        ServerLevel sw = (ServerLevel) this.m_9236_();

        if (!this.inCombat) this.airSuppressionAnnounced = false;

        // New victims are gathered every 5 ticks only; tracked ones are processed every tick
        // below.
        if (this.f_19797_ % 5 == 0) {
            for (LivingEntity e : sw.m_6443_(LivingEntity.class,
                    this.m_20191_().m_82377_(AIR_SUPPRESS_RANGE, 64.0, AIR_SUPPRESS_RANGE),
                    this::isAirSuppressible)) {
                // putIfAbsent keeps the first start tick and Y of a victim already tracked, so
                // repeat scans neither reset its timeout nor shrink its fall height.
                if (this.slamTargets.putIfAbsent(e.m_20148_(),
                        new SlamRecord(this.f_19797_, e.m_20186_())) == null
                        && !this.airSuppressionAnnounced) {
                    this.airSuppressionAnnounced = true;
                    this.announceAirSuppression(sw);
                }
            }
        }
        if (this.slamTargets.isEmpty()) return;
        // Reference height is the mount's feet when riding, so victims are brought down to the
        // ground the leader stands on.
        double refFeetY = this.m_20202_() != null ? this.m_20202_().m_20186_() : this.m_20186_();
        java.util.Iterator<Map.Entry<java.util.UUID, SlamRecord>> it = this.slamTargets.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<java.util.UUID, SlamRecord> entry = it.next();
            Entity raw = sw.m_8791_(entry.getKey());
            // Drops victims that unloaded, died, were removed, or passed the 300-tick timeout.
            if (!(raw instanceof LivingEntity e)
                    || !e.m_6084_() || e.m_213877_()
                    || this.f_19797_ - entry.getValue().startTick > AIR_SUPPRESS_TIMEOUT) {
                it.remove();
                continue;
            }
            double relY = e.m_20186_() - this.m_20186_();
            // On the ground but still above the leader, such as on a roof: break up to 1 block
            // below and slow horizontal drift; once within 1 block of the leader's height it
            // lands.
            if (e.m_20096_()) {
                if (relY <= AIR_SUPPRESS_LAND_TOLERANCE) {
                    this.slamLand(sw, e, entry.getValue().startFeetY);
                    it.remove();
                } else {
                    this.slamBreakBlocks(sw, e, AIR_SUPPRESS_LAND_TOLERANCE, refFeetY);
                    e.m_20256_(e.m_20184_().m_82542_(0.3, 0.0, 0.3));
                }
                continue;
            }

            // Airborne but down to within 0.6 of the reference: treated as landed.
            if (e.m_20186_() <= refFeetY + 0.6) {
                this.slamLand(sw, e, entry.getValue().startFeetY);
                it.remove();
                continue;
            }
            // Zeroes the accumulated fall value each tick so the forced drop itself adds nothing;
            // landing harm comes from slamLand instead.
            e.f_19789_ = 0.0f;
            if (e instanceof net.minecraft.world.entity.player.Player pl) pl.m_36321_();
            // Keeps 30% of horizontal speed and adds -1.5 to vertical speed each tick.
            e.m_20256_(e.m_20184_().m_82542_(0.3, 0.0, 0.3)
                    .m_82520_(0.0, AIR_SUPPRESS_SPEED, 0.0));
            e.f_19864_ = true;

            // Break depth grows with fall speed: at 1.5 blocks per tick it is max(2, 3.0) = 3
            // blocks, clearing blocks below the victim before it reaches them.
            double fallSpeed = -e.m_20184_().f_82480_;
            double breakDepth = Math.max(2.0, fallSpeed + 1.5);
            this.slamBreakBlocks(sw, e, breakDepth, refFeetY);
        }
    }

    /**
     * Every 10 ticks, each engaged mob targeting one of this leader's mounted riders or their
     * horses is retargeted to the nearest unmounted member of this army within 32 blocks of it, or
     * to the leader if there is none.
     */
    private void tickAggroTransfer() {
        if (++this.aggroTransferTimer < AGGRO_TRANSFER_INTERVAL) return;
        this.aggroTransferTimer = 0;
        if (this.engagedEnemies.isEmpty()) return;

        for (LivingEntity e : this.engagedEnemies) {
            if (!(e instanceof net.minecraft.world.entity.Mob mob)
                    || !mob.m_6084_() || mob.m_213877_()) continue;
            if (!this.isMyCavalryTarget(mob.m_5448_())) continue;
            LivingEntity takeover = this.findAggroTakeover(mob);
            if (takeover != null && takeover != mob.m_5448_()) {
                mob.m_6710_(takeover);
                mob.m_6703_(takeover);
            }
        }
    }

    /**
     * True for a mounted army member of this leader, or for a horse whose m_146895_ passenger is
     * such a member.
     */
    private boolean isMyCavalryTarget(LivingEntity t) {
        if (t instanceof ArmyZombieEntity a) {
            return a.commanderId != null
                    && a.commanderId.equals(this.m_20148_())
                    && a.m_20202_() instanceof net.minecraft.world.entity.animal.horse.AbstractHorse;
        }

        if (t instanceof net.minecraft.world.entity.animal.horse.AbstractHorse h
                && h.m_146895_() instanceof ArmyZombieEntity rider) {
            return rider.commanderId != null
                    && rider.commanderId.equals(this.m_20148_());
        }
        return false;
    }

    /**
     * Never returns null: with no unmounted member in range it returns the leader itself.
     */
    private LivingEntity findAggroTakeover(LivingEntity enemy) {
        LivingEntity best = null;
        double bestDist = Double.MAX_VALUE;
        for (ArmyZombieEntity a : enemy.m_9236_().m_6443_(ArmyZombieEntity.class,
                enemy.m_20191_().m_82400_(32.0),
                candidate -> candidate.m_6084_() && !candidate.m_213877_()
                        && candidate.commanderId != null
                        && candidate.commanderId.equals(this.m_20148_())
                        && !(candidate.m_20202_() instanceof net.minecraft.world.entity.animal.horse.AbstractHorse))) {
            double d = a.m_20280_(enemy);
            if (d < bestDist) { bestDist = d; best = a; }
        }

        return best != null ? best : this;
    }

    /**
     * Breaks each non-air block in the entity's footprint, widened by 0.1 per side, from its feet
     * down extraDepth blocks. Blocks with negative hardness are kept, except LEADER_SANDSTONE,
     * which the flatten job lays.
     */
    private void slamBreakBlocks(ServerLevel sw, LivingEntity e, double extraDepth, double refFeetY) {
        AABB box = e.m_20191_().m_82377_(0.1, 0.0, 0.1).m_82363_(0.0, -extraDepth, 0.0);
        BlockPos min = BlockPos.m_274561_(box.f_82288_, box.f_82289_, box.f_82290_);
        BlockPos max = BlockPos.m_274561_(box.f_82291_, box.f_82292_, box.f_82293_);
        for (BlockPos pos : BlockPos.m_121940_(min, max)) {

            // Integer block Y against the leader's feet Y keeps the slam from digging below the
            // leader's level.
            if (pos.m_123342_() < refFeetY) continue;
            BlockState state = sw.m_8055_(pos);
            if (state.m_60795_()) continue;

            if (state.m_60800_(sw, pos) < 0.0f
                    && !state.m_60713_(com.example.block.ModBlockEntities.LEADER_SANDSTONE.get())) continue;
            // Destroys with drops, crediting the victim as the breaker.
            sw.m_46953_(pos, true, e);
        }
    }

    /**
     * Sent to every player within 96 blocks, once per combat through airSuppressionAnnounced.
     */
    private void announceAirSuppression(ServerLevel sw) {
        Component msg = Component.m_237113_("压制！")
                .m_130944_(ChatFormatting.DARK_RED, ChatFormatting.BOLD);
        for (net.minecraft.server.level.ServerPlayer p : sw.m_6907_()) {
            if (p.m_20280_(this) <= AIR_SUPPRESS_RANGE * AIR_SUPPRESS_RANGE) {
                p.m_213846_(msg);
            }
        }
    }

    /**
     * Damage for drop beyond the first 3 blocks, doubled and credited as a mob attack by the
     * leader: caught 20 blocks above the landing point gives (20 - 3) * 2 = 34. Then three effects
     * for SMOKE_DURATION ticks (amplifier 4, 4 and 0), a smoke entry and a sound.
     */
    private void slamLand(ServerLevel sw, LivingEntity e, double startFeetY) {
        float fall = (float)(startFeetY - e.m_20186_());
        if (fall > 3.0f) e.m_6469_(e.m_269291_().m_269333_(this), (fall - 3.0f) * 2.0f);

        this.smokeTargets.put(e.m_20148_(), this.f_19797_ + SMOKE_DURATION);

        e.m_7292_(new MobEffectInstance(MobEffects.f_19597_, SMOKE_DURATION, 4, false, false, true));
        e.m_7292_(new MobEffectInstance(MobEffects.f_19613_, SMOKE_DURATION, 4, false, false, true));
        e.m_7292_(new MobEffectInstance(MobEffects.f_19610_, SMOKE_DURATION, 0, false, false, true));

        sw.m_6263_(null, e.m_20185_(), e.m_20186_(), e.m_20189_(),
                SoundEvents.f_11668_, SoundSource.HOSTILE, 1.0f, 1.1f);
        // Dust particles use the block under the victim and are skipped over air.
        BlockState ground = sw.m_8055_(e.m_20183_().m_7495_());
        if (!ground.m_60795_()) {
            sw.m_8767_(new BlockParticleOption(ParticleTypes.f_123794_, ground),
                    e.m_20185_(), e.m_20186_(), e.m_20189_(),
                    24, 0.4, 0.1, 0.4, 0.15);
        }
    }

    /**
     * Starts or extends a crush. A new victim gets an end tick and a hover Y TELEPORT_CRUSH_HEIGHT
     * above its current feet; an existing one keeps its hover Y and only gets a later end tick.
     * The marker effect is reapplied and clients are told to render the crush.
     */
    public void applySpatialCrush(LivingEntity e) {
        CrushRecord cur = this.crushVictims.get(e.m_20148_());
        if (cur == null) {
            this.crushVictims.put(e.m_20148_(), new CrushRecord(this.f_19797_ + ModConfig.TELEPORT_CRUSH_DURATION,
                    e.m_20186_() + ModConfig.TELEPORT_CRUSH_HEIGHT));
        } else {
            cur.endTick = this.f_19797_ + ModConfig.TELEPORT_CRUSH_DURATION;
        }
        e.m_7292_(new MobEffectInstance(MobEffects.f_19590_, ModConfig.TELEPORT_CRUSH_DURATION, 0, true, false, false));
        CrushRenderSync.syncCrush(e, true);
    }

    /**
     * Each tick a victim is held without gravity and lifted toward its hover Y, with horizontal
     * speed cut to 60%. Every TELEPORT_CRUSH_INTERVAL ticks it loses TELEPORT_CRUSH_PERCENT of max
     * health; a percent of 0.05 on 40 max health is 2 per hit.
     */
    private void tickSpatialCrush(ServerLevel sw) {
        java.util.Iterator<Map.Entry<java.util.UUID, CrushRecord>> it = this.crushVictims.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<java.util.UUID, CrushRecord> entry = it.next();
            Entity raw = sw.m_8791_(entry.getKey());

            // A crush ends when the entity is gone, dead, removed, past its end tick, or no longer
            // has the marker effect, so clearing the effect releases it early.
            if (!(raw instanceof LivingEntity v) || !v.m_6084_() || v.m_213877_()
                    || this.f_19797_ >= entry.getValue().endTick
                    || !v.m_21023_(MobEffects.f_19590_)) {
                // Released on removal too, unless the entity is already gone, so a lingering
                // victim is not left without gravity. One that is gone gets gravity back when its
                // marker runs out (TeleportCrushTracker.onEffectExpired).
                if (raw instanceof LivingEntity victim && !victim.m_213877_()) releaseCrush(victim);
                it.remove();
                continue;
            }

            v.m_20242_(true);
            v.f_19789_ = 0.0f;
            double dy = entry.getValue().hoverY - v.m_20186_();
            // Rise speed is 20% of the gap capped at TELEPORT_CRUSH_RISE_SPEED: 2 blocks below
            // gives 0.4 unless the cap is lower; within 0.01 it stops rising.
            double vy = dy > 0.01 ? Math.min(ModConfig.TELEPORT_CRUSH_RISE_SPEED, dy * 0.2) : 0.0;
            v.m_20256_(v.m_20184_().m_82542_(0.6, 0.0, 0.6).m_82520_(0.0, vy, 0.0));
            v.f_19864_ = true;

            if (this.f_19797_ % ModConfig.TELEPORT_CRUSH_INTERVAL == 0) {
                float dmg = (float)(v.m_21233_() * ModConfig.TELEPORT_CRUSH_PERCENT);
                v.m_6469_(sw.m_269111_().m_269425_(), dmg);
            }
        }
    }

    /**
     * Restores gravity, clears the fall value and the marker effect, and tells clients to stop the
     * crush rendering.
     */
    private static void releaseCrush(LivingEntity v) {
        v.m_20242_(false);
        v.f_19789_ = 0.0f;
        v.m_21195_(MobEffects.f_19590_);
        com.example.network.CrushRenderSync.syncCrush(v, false);
    }

    /**
     * Releases each loaded victim and forgets all entries; called on removal and death so no
     * victim stays held.
     */
    private void releaseAllCrushed() {
        if (this.crushVictims.isEmpty()) return;
        ServerLevel sw = (ServerLevel) this.m_9236_();
        for (java.util.UUID id : this.crushVictims.keySet()) {
            if (sw.m_8791_(id) instanceof LivingEntity v && !v.m_213877_()) {
                releaseCrush(v);
            }
        }
        this.crushVictims.clear();
    }

    /**
     * Per-player dusk state, run each tick for every player in the level: free, pending (8-tick
     * delay started with a short effect), pinned, and exiting (8-tick delay). A player can pass
     * from free to pending to pinned handling in one tick, because later branches read the flags
     * updated above.
     */
    private void tickRegionalDusk() {
        ServerLevel sw = (ServerLevel) this.m_9236_();
        for (net.minecraft.server.level.ServerPlayer p : sw.m_6907_()) {
            java.util.UUID id = p.m_20148_();
            double dist = p.m_20280_(this);
            boolean pinned = this.duskPlayers.contains(id);
            boolean pending = this.duskPending.containsKey(id);

            if (!pinned && !pending
                    && dist <= DUSK_ENTER_RANGE * DUSK_ENTER_RANGE) {
                p.m_7292_(new MobEffectInstance(MobEffects.f_19610_, DUSK_BLINDNESS_TICKS, 0,
                        true, false, false));
                this.duskPending.put(id, this.f_19797_ + DUSK_TRANSITION_DELAY);
                pending = true;
            }
            if (pending) {
                // Going past 104 blocks while pending cancels without ever pinning.
                if (dist > DUSK_EXIT_RANGE * DUSK_EXIT_RANGE) {
                    this.duskPending.remove(id);
                } else if (this.f_19797_ >= this.duskPending.get(id)) {
                    this.duskPending.remove(id);
                    this.duskPlayers.add(id);
                    p.m_7292_(new MobEffectInstance(MobEffects.f_19621_, DUSK_MARKER_DURATION, 0,
                            true, false, false));
                    // The false flag stops the client advancing time itself, so its sky holds at
                    // DUSK_TIME.
                    p.f_8906_.m_9829_(new ClientboundSetTimePacket(
                            sw.m_46467_(), DUSK_TIME, false));
                    pinned = true;

                }
            }
            if (pinned) {
                Integer exitAt = this.duskExiting.get(id);
                // Leaving range starts an exit with a short effect and skips the renewal this
                // tick.
                if (exitAt == null && dist > DUSK_EXIT_RANGE * DUSK_EXIT_RANGE) {
                    this.duskExiting.put(id, this.f_19797_ + DUSK_TRANSITION_DELAY);
                    p.m_7292_(new MobEffectInstance(MobEffects.f_19610_, DUSK_BLINDNESS_TICKS, 0,
                            true, false, false));
                    continue;
                }
                if (exitAt != null) {
                    // Coming back within 96 cancels the exit; between 96 and 104 the exit keeps
                    // waiting.
                    if (dist <= DUSK_ENTER_RANGE * DUSK_ENTER_RANGE) {
                        this.duskExiting.remove(id);
                    } else if (this.f_19797_ >= exitAt) {
                        this.duskExiting.remove(id);
                        this.duskPlayers.remove(id);
                        p.m_21195_(MobEffects.f_19621_);
                        // Sends the real game time, day time and the world's rule flag so the
                        // client resumes normal time.
                        p.f_8906_.m_9829_(new ClientboundSetTimePacket(
                                sw.m_46467_(), sw.m_46468_(),
                                sw.m_46469_().m_46207_(GameRules.f_46140_)));
                    }
                    continue;

                }
                // Renews the marker only when under 40 ticks remain, avoiding an effect update
                // every tick.
                MobEffectInstance cur = p.m_21124_(MobEffects.f_19621_);
                if (cur == null || cur.m_19557_() < DUSK_MARKER_RENEW_BELOW) {
                    p.m_7292_(new MobEffectInstance(MobEffects.f_19621_,
                            DUSK_MARKER_DURATION, 0, true, false, false));
                }
                // The server sends every player the real time every 20 ticks; resending dusk each
                // tick keeps the last time the client received at dusk.
                p.f_8906_.m_9829_(new ClientboundSetTimePacket(
                        sw.m_46467_(), DUSK_TIME, false));
            }
        }
    }

    /**
     * Clears all pending and exit entries; each pinned player still online loses the marker and
     * gets the real time back, and offline players are skipped.
     */
    private void restoreDuskPlayers() {
        this.duskPending.clear();
        this.duskExiting.clear();
        if (this.duskPlayers.isEmpty()) return;
        ServerLevel sw = (ServerLevel) this.m_9236_();
        for (java.util.UUID id : this.duskPlayers) {
            net.minecraft.server.level.ServerPlayer p =
                    sw.m_7654_().m_6846_().m_11259_(id);
            if (p != null) {
                p.m_21195_(MobEffects.f_19621_);
                p.f_8906_.m_9829_(new ClientboundSetTimePacket(
                        sw.m_46467_(), sw.m_46468_(),
                        sw.m_46469_().m_46207_(GameRules.f_46140_)));
            }
        }
        this.duskPlayers.clear();
    }

    /**
     * Nearest watchable entity in a cube of the given half-size; the cube reaches past the range
     * at its corners, and handlePatrolWatch rescans once the target is farther than WATCH_RANGE.
     */
    static LivingEntity findNearestWatchTarget(LivingEntity from, double range) {
        LivingEntity best = null;
        double bestDist = Double.MAX_VALUE;
        for (LivingEntity e : from.m_9236_().m_6443_(LivingEntity.class,
                from.m_20191_().m_82400_(range),
                candidate -> isWatchable(from, candidate))) {
            double d = from.m_20280_(e);
            if (d < bestDist) { bestDist = d; best = e; }
        }
        return best;
    }

    // Anything alive except spectators, the army itself and horses ridden by the army.
    private static boolean isWatchable(LivingEntity from, LivingEntity e) {
        if (e == from || !e.m_6084_() || e.m_213877_()) return false;
        if (e instanceof Player p && p.m_5833_()) return false;
        if (e instanceof ArmyZombieEntity || e instanceof ZombieLeaderEntity) return false;
        if (e instanceof AbstractHorse h && h.m_146895_() instanceof LivingEntity rider
                && (rider instanceof ArmyZombieEntity || rider instanceof ZombieLeaderEntity)) return false;
        return true;
    }

    public boolean isHostileType(EntityType<?> type) {
        return this.hostileTypes.contains(type);
    }

    /**
     * An entity is engaged if it is in the current engaged list or is the live revenge target.
     */
    public boolean isEngaged(LivingEntity e) {
        return e != null && (this.engagedEnemies.contains(e) || e == this.getRevengeTarget());
    }

    private LivingEntity getRevengeTarget() {
        if (this.revengeTarget != null && this.f_19797_ < this.revengeExpireTime
                && this.revengeTarget.m_6084_() && !this.revengeTarget.m_213877_()
                && this.revengeTarget.m_20186_() - this.m_20186_() >= -TARGET_MAX_VERTICAL_DOWN) {
            return this.revengeTarget;
        }
        return null;
    }

    /**
     * Sort key for threat scans: revenge target 0, players 1, anything else 2; scanThreatTable
     * breaks ties by distance.
     */
    private int targetPriority(LivingEntity e) {
        if (e == this.getRevengeTarget()) return 0;
        if (e instanceof Player) return 1;
        return 2;
    }

    /**
     * Answers false for any distance.
     */
    @Override
    public boolean m_6785_(double distance) {
        return false;
    }

    /**
     * Seeds each squad's ambient countdown with a random 0 to 799 so squads do not all sound in
     * the same tick.
     */
    public ZombieLeaderEntity(EntityType<? extends Zombie> entityType, Level level) {
        super(entityType, level);

        for (Squad squad : allSquads()) {
            this.squadAmbientCooldowns.put(squad.getType(),
                    this.f_19796_.m_188503_(SQUAD_AMBIENT_INTERVAL));
        }
    }

    /**
     * Zombie base attributes with six values replaced by the LEADER_ settings in ModConfig.
     */
    public static AttributeSupplier.Builder createLeaderAttributes() {
        return Zombie.m_34328_()
                .m_22268_(Attributes.f_22276_, ModConfig.LEADER_MAX_HEALTH)
                .m_22268_(Attributes.f_22281_, ModConfig.LEADER_ATTACK_DAMAGE)
                .m_22268_(Attributes.f_22279_, ModConfig.LEADER_MOVEMENT_SPEED)
                .m_22268_(Attributes.f_22284_, ModConfig.LEADER_ARMOR)
                .m_22268_(Attributes.f_22278_, ModConfig.LEADER_KNOCKBACK_RESISTANCE)
                .m_22268_(Attributes.f_22277_, ModConfig.LEADER_FOLLOW_RANGE);
    }

    /**
     * Spawn setup. After the base setup it calls m_6863_(false), empties the main hand and equips
     * four armor pieces, all with 0 drop chance. On the server it then creates the leader's team,
     * records home, starts hovering 3 blocks up with gravity off and queues the flatten job.
     */
    @Override
    public SpawnGroupData m_6518_(ServerLevelAccessor level, DifficultyInstance difficulty,
                                   MobSpawnType reason, SpawnGroupData spawnData, CompoundTag dataTag) {
        SpawnGroupData data = super.m_6518_(level, difficulty, reason, spawnData, dataTag);

        this.m_6863_(false);

        this.m_8061_(EquipmentSlot.MAINHAND, ItemStack.f_41583_);
        this.m_8061_(EquipmentSlot.HEAD, new ItemStack(Items.f_42472_));
        this.m_8061_(EquipmentSlot.CHEST, new ItemStack(Items.f_42473_));
        this.m_8061_(EquipmentSlot.LEGS, new ItemStack(Items.f_42474_));
        this.m_8061_(EquipmentSlot.FEET, new ItemStack(Items.f_42475_));

        this.m_21409_(EquipmentSlot.MAINHAND, 0.0f);
        this.m_21409_(EquipmentSlot.HEAD, 0.0f);
        this.m_21409_(EquipmentSlot.CHEST, 0.0f);
        this.m_21409_(EquipmentSlot.LEGS, 0.0f);
        this.m_21409_(EquipmentSlot.FEET, 0.0f);

        if (!this.m_9236_().f_46443_) {
            ServerLevel sw = (ServerLevel) this.m_9236_();
            Scoreboard scoreboard = sw.m_6188_();
            // Team name is army_ plus the first 8 characters of the UUID text, such as
            // army_1a2b3c4d.
            this.teamName = "army_" + this.m_20148_().toString().substring(0, 8);
            PlayerTeam team = scoreboard.m_83492_(this.teamName);
            team.m_83362_(false);
            team.m_83355_(false);
            // PUSH_OTHER_TEAMS lets the packed army, which shares this team, pass through each
            // other while still pushing entities on other teams.
            team.m_83344_(Team.CollisionRule.PUSH_OTHER_TEAMS);
            scoreboard.m_6546_(this.m_6302_(), team);

            // Home is set only when none is stored, so a loaded home is kept.
            if (this.homePos == null) {
                this.homePos = this.m_20183_();
            }

            this.setHovering(true);
            this.hoverY = this.m_20186_() + HOVER_HEIGHT;
            this.m_20242_(true);

            this.startFlattenJob();
        }

        return data;
    }

    /**
     * Sets current and previous yaw, body and head values together so clients draw the new facing
     * at once with no interpolated swing.
     */
    private static void snapVisualYaw(LivingEntity entity, float yaw) {
        entity.m_146922_(yaw);
        entity.m_5618_(yaw);
        entity.m_5616_(yaw);
        entity.f_19859_ = yaw;
        entity.f_20884_ = yaw;
        entity.f_20886_ = yaw;
    }

    /**
     * Summons the leader's horse facing the leader, clears its goals, sets its speed, puts an item
     * into slot 401, joins it to the team and mounts it. Its look control is replaced by one whose
     * m_8128_ does nothing, so the horse's head does not turn on its own.
     */
    private void spawnAndMountLeaderHorse() {
        LeaderHorseEntity horse = ModEntities.LEADER_HORSE.get().m_20615_(this.m_9236_());
        if (horse == null) return;

        float spawnYaw = this.m_146908_();
        horse.m_7678_(this.m_20185_(), this.m_20186_(), this.m_20189_(), spawnYaw, 0.0f);
        snapVisualYaw(horse, spawnYaw);

        horse.m_30651_(true);
        this.m_9236_().m_7967_(horse);
        CavalryBehavior.clearMobGoals(horse);
        horse.m_21051_(Attributes.f_22279_).m_22100_(ModConfig.LEADER_HORSE_SPEED);
        horse.m_141942_(401).m_142104_(new ItemStack(Items.f_42653_));

        if (this.teamName != null) {
            Scoreboard scoreboard = ((ServerLevel) this.m_9236_()).m_6188_();
            PlayerTeam team = scoreboard.m_83489_(this.teamName);
            if (team != null) {
                scoreboard.m_6546_(horse.m_6302_(), team);
            }
        }

        horse.f_21365_ = new LookControl(horse) {
            public void m_8128_() {

            }
        };

        this.m_20329_(horse);

        // Rider yaw is snapped to the same value so rider and horse face one way at once.
        snapVisualYaw(this, spawnYaw);

        // Resets the head offset both locally and in synced data.
        this.watchHeadRel = 0f;
        this.f_19804_.m_135381_(DATA_WATCH_HEAD_REL, 0f);
    }

    /**
     * Keeps DATA_RIDING in step with the actual riding state. While riding the cooldown stays
     * full; once unmounted it counts down REMOUNT_COOLDOWN ticks before a new horse is summoned.
     */
    private void handleLeaderMount() {
        boolean riding = this.m_20159_();
        if (this.f_19804_.m_135370_(DATA_RIDING) != riding) {
            this.f_19804_.m_135381_(DATA_RIDING, riding);
        }
        if (this.m_20159_()) {

            this.leaderRemountCooldown = ModConfig.REMOUNT_COOLDOWN;
            return;
        }
        if (--this.leaderRemountCooldown > 0) return;
        this.spawnAndMountLeaderHorse();
        this.leaderRemountCooldown = ModConfig.REMOUNT_COOLDOWN;
    }

    /**
     * After the base call, turns the leader's body toward the horse's body yaw: 3 degrees per tick
     * when the horse moves faster than RIDER_ALIGN_MIN_SPEED_SQ, 10 otherwise.
     */
    @Override
    public void m_6083_() {
        super.m_6083_();
        if (this.m_20202_() instanceof LivingEntity vehicle) {
            float horseYaw = vehicle.f_20883_;
            boolean movingFast = vehicle.m_20184_().m_165925_() > ModConfig.RIDER_ALIGN_MIN_SPEED_SQ;
            float maxDelta = movingFast ? 3f : 10f;
            this.m_5618_(smoothTurn(this.f_20883_, horseYaw, maxDelta));
        }
    }

    /**
     * The vehicle is read before the base call and discarded afterward; on the server, dusk
     * players are restored and crush victims released. Both steps are skipped for a dimension
     * change.
     */
    @Override
    public void m_142687_(Entity.RemovalReason reason) {
        Entity vehicle = this.m_20202_();
        super.m_142687_(reason);
        if (vehicle != null && reason != Entity.RemovalReason.CHANGED_DIMENSION) {
            vehicle.m_146870_();
        }

        if (!this.m_9236_().f_46443_ && reason != Entity.RemovalReason.CHANGED_DIMENSION) {
            this.restoreDuskPlayers();
            this.releaseAllCrushed();
        }
    }

    /**
     * On death, besides the same cleanup as removal, the team is removed from the scoreboard and
     * every loaded squad member is discarded.
     */
    @Override
    public void m_6667_(DamageSource source) {
        Entity vehicle = this.m_20202_();
        super.m_6667_(source);
        if (vehicle != null) {
            vehicle.m_146870_();
        }
        if (!this.m_9236_().f_46443_) {
            ServerLevel sw = (ServerLevel) this.m_9236_();
            this.restoreDuskPlayers();
            this.releaseAllCrushed();
            if (this.teamName != null) {
                Scoreboard scoreboard = sw.m_6188_();
                PlayerTeam team = scoreboard.m_83489_(this.teamName);
                if (team != null) {
                    scoreboard.m_83475_(team);
                }
            }

            for (Squad squad : allSquads()) {
                this.discardSquad(squad, sw);
            }
        }
    }

    /**
     * Tridents owned by this leader's own army deal nothing. A living attacker is passed to
     * reportAggro, then damage is scaled by 1 minus armyDamageReduction: 10 damage at 0.3
     * reduction becomes 7 before the base handling.
     */
    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        if (source.m_7640_() instanceof net.minecraft.world.entity.projectile.ThrownTrident trident) {
            Entity owner = trident.m_19749_();
            if (owner instanceof ArmyZombieEntity army
                    && army.commanderId != null && army.commanderId.equals(this.m_20148_())) {
                return false;
            }
        }
        if (source.m_7639_() instanceof LivingEntity attacker) {
            this.reportAggro(attacker);
        }
        amount *= (1.0f - (float) this.armyDamageReduction);
        return super.m_6469_(source, amount);
    }

    /**
     * Server tick. The army branch runs only once hovering is over and no mount is pending; until
     * then only the flatten job and handleSpawnHover run.
     */
    @Override
    public void m_8119_() {
        super.m_8119_();
        if (this.m_9236_().f_46443_) return;

        if (!this.leaderHovering && this.pendingMountTick < 0) {

            // While a flatten job is still queued, the leader and its mount hold position
            // horizontally and no army logic runs.
            if (this.flattenColumns != null) {
                this.tickFlattenJob();
                if (!this.m_21573_().m_26571_()) this.m_21573_().m_26573_();
                // Scaling by (0, 1, 0) zeroes horizontal motion but keeps vertical, so gravity
                // still applies.
                this.m_20256_(this.m_20184_().m_82542_(0.0, 1.0, 0.0));
                Entity vehicle = this.m_20202_();
                if (vehicle instanceof net.minecraft.world.entity.Mob mount) {
                    if (!mount.m_21573_().m_26571_()) mount.m_21573_().m_26573_();
                    mount.m_20256_(mount.m_20184_().m_82542_(0.0, 1.0, 0.0));
                }
                return;

            }

            for (Squad squad : allSquads()) {
                Squad.SquadType type = squad.getType();
                // Counts each squad's ambient timer down; at 0 its members play their ambient
                // sound and the timer restarts at 800 plus a random amount.
                int cd = this.squadAmbientCooldowns.getOrDefault(type, 0) - 1;
                if (cd <= 0) {
                    this.playSquadAmbient(squad);
                    cd = SQUAD_AMBIENT_INTERVAL
                            + this.f_19796_.m_188503_(SQUAD_AMBIENT_VARIANCE);
                }
                this.squadAmbientCooldowns.put(type, cd);
            }
            // Every 10 ticks dead or removed members are dropped from rosters.
            if (++this.cleanupTimer >= 10) {
                this.cleanupTimer = 0;
                for (Squad squad : allSquads()) {
                    this.cleanupSquad(squad);
                }
            }

            this.handleLeaderMount();

            // Re-joins the leader and its horse to the team if either is not on it.
            if (this.teamName != null) {
                Scoreboard scoreboard = ((ServerLevel) this.m_9236_()).m_6188_();
                PlayerTeam team = scoreboard.m_83489_(this.teamName);
                if (team != null) {
                    if (this.m_5647_() == null || !this.teamName.equals(this.m_5647_().m_5758_())) {
                        scoreboard.m_6546_(this.m_6302_(), team);
                    }
                    Entity vehicle = this.m_20202_();
                    if (vehicle instanceof net.minecraft.world.entity.animal.horse.AbstractHorse horse
                            && (horse.m_5647_() == null || !this.teamName.equals(horse.m_5647_().m_5758_()))) {
                        scoreboard.m_6546_(horse.m_6302_(), team);
                    }
                }
            }

            // Own-army tridents, thrown by a member with this commander or by the leader, within 2
            // blocks of the mount and still moving toward it (positive dot product) are deleted
            // before they hit the horse.
            Entity vehicle = this.m_20202_();
            if (vehicle != null) {
                for (net.minecraft.world.entity.projectile.ThrownTrident trident
                        : this.m_9236_().m_45976_(
                                net.minecraft.world.entity.projectile.ThrownTrident.class,
                                vehicle.m_20191_().m_82400_(2.0))) {
                    Entity owner = trident.m_19749_();
                    java.util.UUID ownerCmd = null;
                    if (owner instanceof ArmyZombieEntity a) ownerCmd = a.commanderId;
                    else if (owner instanceof ZombieLeaderEntity l) ownerCmd = l.m_20148_();
                    if (this.m_20148_().equals(ownerCmd)) {
                        Vec3 toHorse = vehicle.m_20182_().m_82546_(trident.m_20182_());
                        Vec3 vel = trident.m_20184_();
                        if (vel.m_82526_(toHorse) > 0.0) {
                            trident.m_146870_();
                        }
                    }
                }
            }

            if (this.combatLockTimer > 0) this.combatLockTimer--;

            if (this.inCombat) {
                // Exit happens only once the exit condition holds and the lock has run down; every
                // tick without the condition resets the lock to 60 below.
                if (this.shouldExitCombat()) {
                    if (this.combatLockTimer <= 0) {
                        this.inCombat = false;
                        this.m_6710_(null);
                        this.combatLockTimer = COMBAT_ENTER_LOCK;

                        this.settleCombatRewards();

                        this.startReturnHome();
                    }
                } else {
                    this.combatLockTimer = COMBAT_EXIT_LOCK;

                    // Periodic full rescan; if nothing valid remains the target is cleared, so
                    // shouldExitCombat starts the countdown from the next tick.
                    if (this.f_19797_ % ModConfig.THREAT_RESCAN_INTERVAL == 0 && !scanThreatTable(96)) {
                        this.m_6710_(null);
                    }
                }

                // Partial settling during combat keeps the engaged ids, so enemies already counted
                // do not add merit again.
                if (this.inCombat && this.f_19797_ % ModConfig.COMBAT_SETTLE_INTERVAL == 0) {
                    this.settleCombatRewards(false);
                }

                // Every 10 ticks, at phase 5, records enemy speeds.
                if (this.inCombat && this.f_19797_ % 10 == 5) {
                    this.recordObservedSpeeds();
                }

                if (++this.formationEvalTimer >= ModConfig.FORMATION_EVAL_INTERVAL) {
                    this.formationEvalTimer = 0;
                    this.evaluateDoctrine();
                }
            } else {
                // Entry needs a 48-block threat scan hit or a Delta cavalry member seeing a
                // target; the follow-up 96-block scan then fills the full threat table.
                if (++this.threatScanTimer >= ModConfig.THREAT_SCAN_INTERVAL) {
                    this.threatScanTimer = 0;
                    if ((scanThreatTable(48) || cavalrySpotCheck())
                            && this.combatLockTimer <= 0) {

                        scanThreatTable(96);
                        this.inCombat = true;
                        this.combatDoctrine = DOCTRINE_CYCLE[
                                this.doctrineCycle++ % DOCTRINE_CYCLE.length];
                        // Backdating by FORMATION_MIN_HOLD lets the first evaluateDoctrine change
                        // the cycled doctrine at once.
                        this.lastFormationSwitchTick = this.f_19797_ - ModConfig.FORMATION_MIN_HOLD;
                        this.combatLockTimer = COMBAT_EXIT_LOCK;
                        this.applyFormationSpeedBoost();
                        this.playWarHorn();
                        LivingEntity t = this.m_5448_();
                        // Logs the primary target's registry id, distance and block position and
                        // the threat table size.
                        com.example.ZombieLeader.LOGGER.info(
                                "[ZL诊断] 开战触发，主目标={} 威胁表大小={}",
                                t == null ? "null" : net.minecraft.core.registries.BuiltInRegistries.f_256780_
                                        .m_7981_(t.m_6095_()) + " 距离=" + String.format("%.1f", this.m_20270_(t))
                                        + " 位置=" + t.m_20183_(),
                                this.engagedEnemies.size());
                    }
                }
            }

            // Runs every tick; it cancels itself once combat starts.
            this.handleReturnHome();

            if (!this.inCombat) {
                this.handlePatrolWatch();
            } else {

                // In combat the patrol target is dropped; when mounted the head tracks the main
                // target, clamped to 75 degrees either side.
                this.watchTarget = null;
                if (this.m_20202_() instanceof LivingEntity) {
                    LivingEntity t = this.m_5448_();
                    if (t != null && t.m_6084_()) {
                        double dx = t.m_20185_() - this.m_20185_();
                        double dz = t.m_20189_() - this.m_20189_();
                        if (dx * dx + dz * dz >= 1e-6) {
                            float yaw = (float)(Math.atan2(dz, dx) * (180.0 / Math.PI)) - 90f;
                            float rel = Mth.m_14177_(yaw - this.f_20883_);

                            this.updateWatchHeadSync(Math.max(-75f, Math.min(75f, rel)));
                        }
                    } else {
                        this.updateWatchHeadSync(null);
                    }
                }

            }

            // Kiting is re-evaluated every 5 ticks, only in combat with a live target that is not
            // a creative or spectator player and with no flatten job; otherwise any kiting mode is
            // cleared.
            if (this.f_19797_ % 5 == 0) {
                LivingEntity kiteTarget = this.m_5448_();
                if (this.inCombat && kiteTarget != null && kiteTarget.m_6084_()
                        && this.flattenColumns == null
                        && !(kiteTarget instanceof net.minecraft.world.entity.player.Player p
                                && (p.m_7500_() || p.m_5833_()))) {
                    this.handleCombatPositioning(kiteTarget);
                } else if (this.kiteMode != 0) {
                    this.kiteMode = 0;
                    this.kiteDest = null;
                }
            }

            // Every 1000 ticks: if a creative, non-spectator player within 7 blocks (49 is 7
            // squared) passes the m_142582_ check, all players within 7 blocks get a grey italic
            // message, once per check.
            if (--this.creativeSeenCooldown <= 0) {
                this.creativeSeenCooldown = CREATIVE_SEEN_INTERVAL;
                ServerLevel sw = (ServerLevel) this.m_9236_();
                for (net.minecraft.server.level.ServerPlayer p : sw.m_6907_()) {
                    if (p.m_7500_() && !p.m_5833_()
                            && this.m_20280_(p) <= 49.0
                            && this.m_142582_(p)) {
                        Component msg = Component.m_237113_("超越世界的力量...")
                                .m_130944_(ChatFormatting.GRAY, ChatFormatting.ITALIC);
                        for (net.minecraft.server.level.ServerPlayer nearby : sw.m_6907_()) {
                            if (nearby.m_20280_(this) <= 49.0) {
                                nearby.m_213846_(msg);
                            }
                        }

                        break;
                    }
                }
            }

            // Every 10 ticks the flag set through m_146915_ is made to follow inCombat.
            if (++this.glowCheckTimer >= 10) {
                this.glowCheckTimer = 0;
                this.m_146915_(this.inCombat);
            }

            // Area effects run every tick in this order: dusk, aggro transfer, air suppression,
            // crush, then smoke.
            this.tickRegionalDusk();
            this.tickAggroTransfer();

            this.tickAirSuppression();

            if (!this.crushVictims.isEmpty()) {
                this.tickSpatialCrush((ServerLevel) this.m_9236_());
            }

            // Smoke columns continue each tick over slammed victims until their end tick, then the
            // entry is removed.
            if (!this.smokeTargets.isEmpty()) {
                ServerLevel smokeLevel = (ServerLevel) this.m_9236_();
                java.util.Iterator<Map.Entry<java.util.UUID, Integer>> smokeIt =
                        this.smokeTargets.entrySet().iterator();
                while (smokeIt.hasNext()) {
                    Map.Entry<java.util.UUID, Integer> entry = smokeIt.next();
                    Entity se = smokeLevel.m_8791_(entry.getKey());
                    if (!(se instanceof LivingEntity sle)
                            || !sle.m_6084_() || sle.m_213877_()
                            || this.f_19797_ >= entry.getValue()) {
                        smokeIt.remove();
                        continue;
                    }
                    emitSmokeColumn(smokeLevel, sle);
                }
            }

            // Recruiting and stray recovery share one cooldown.
            if (++this.recruitCooldown >= ModConfig.RECRUIT_COOLDOWN) {
                this.recruitCooldown = 0;
                this.recruitNearby();
                this.recoverStrays();
            }

            // Reinforcement adds one member per cooldown while the roster is below MAX_ARMY_SIZE.
            if (++this.reinforceCooldown >= ModConfig.REINFORCE_COOLDOWN) {
                this.reinforceCooldown = 0;
                RoleCounts counts = this.snapshotRoleCounts();
                if (counts.total < ModConfig.MAX_ARMY_SIZE) {
                    this.spawnReinforcement(counts);
                }
            }

            if (++this.commandCooldown >= ModConfig.COMMAND_COOLDOWN) {
                this.commandCooldown = 0;
                this.executeCommand();
            }

            // Slots are refreshed every 2 ticks in combat or while not SEEKING; executeCommand
            // also refreshes them on its own slower cycle.
            if (++this.posUpdateTick >= 2) {
                this.posUpdateTick = 0;
                if (this.inCombat || this.leaderState != LeaderState.SEEKING) {
                    this.smoothUpdatePositions();
                }
            }

            // Runs a flatten job started outside the hover phase, if any; with none queued it
            // returns at once.
            this.tickFlattenJob();

            return;
        }

        this.tickFlattenJob();
        this.handleSpawnHover();
    }

    /**
     * Smoke burst and a sound at a random pitch between 0.9 and 1.1 where the horse appears.
     */
    private void playMountSummonEffect(Entity horse) {
        ServerLevel sw = (ServerLevel) this.m_9236_();

        sw.m_8767_(ParticleTypes.f_123755_,
                horse.m_20185_(), horse.m_20186_() + 1.0, horse.m_20189_(),
                24, 0.4, 0.6, 0.4, 0.02);
        sw.m_6263_(null, horse.m_20185_(), horse.m_20186_(), horse.m_20189_(),
                SoundEvents.f_12031_, SoundSource.HOSTILE, 1.0f, 0.9f + this.f_19796_.m_188501_() * 0.2f);
    }

    /**
     * Snaps to face the nearest non-spectator player within 64 blocks; nothing changes if there is
     * none or both stand on the same column.
     */
    private void faceNearestPlayer() {
        ServerLevel sw = (ServerLevel) this.m_9236_();
        net.minecraft.world.entity.player.Player nearest = null;
        double best = 64.0 * 64.0;
        for (net.minecraft.world.entity.player.Player p : sw.m_6907_()) {
            if (p.m_5833_()) continue;
            double d = this.m_20280_(p);
            if (d < best) { best = d; nearest = p; }
        }
        if (nearest == null) return;
        double dx = nearest.m_20185_() - this.m_20185_();
        double dz = nearest.m_20189_() - this.m_20189_();
        if (dx * dx + dz * dz < 1e-6) return;
        float yaw = (float)(Math.atan2(dz, dx) * (180.0 / Math.PI)) - 90f;
        snapVisualYaw(this, yaw);
    }

    public boolean isFlattening() {
        return this.flattenColumns != null;
    }

    /**
     * Spawn sequence after hovering starts: rise while the flatten job runs, drop with gravity
     * once it finishes, and on touching ground schedule the mount 20 ticks later. Navigation is
     * stopped on every tick of this sequence.
     */
    private void handleSpawnHover() {

        if (!this.m_21573_().m_26571_()) this.m_21573_().m_26573_();

        // Waiting to mount: horizontal motion stays at zero until the scheduled tick, then the
        // leader faces a player, summons the horse and plays the effect.
        if (this.pendingMountTick >= 0) {

            this.m_20256_(this.m_20184_().m_82542_(0.0, 1.0, 0.0));
            if (this.f_19797_ >= this.pendingMountTick) {
                this.pendingMountTick = -1;
                this.faceNearestPlayer();
                this.spawnAndMountLeaderHorse();
                Entity horse = this.m_20202_();
                if (horse != null) {
                    this.playMountSummonEffect(horse);
                }
            }
            return;
        }

        ServerLevel sw = (ServerLevel) this.m_9236_();
        emitParticle(sw, ParticleTypes.f_123755_,
                this.m_20185_(), this.m_20186_() + 0.2, this.m_20189_(),
                0.35, 0.5, 0.35, 0.03, 4);
        emitParticle(sw, ParticleTypes.f_123762_,
                this.m_20185_(), this.m_20186_() + 0.1, this.m_20189_(),
                0.3, 0.35, 0.3, 0.02, 3);

        if (this.flattenColumns != null) {
            if (!this.m_20068_()) this.m_20242_(true);
            double dy = this.hoverY - this.m_20186_();
            if (dy > 0.02) {
                // Rises at 20% of the remaining gap capped at HOVER_RISE_SPEED: 3 blocks below
                // gives min(0.08, 0.6) = 0.08, and 0.2 below gives 0.04.
                this.m_20334_(0.0, Math.min(HOVER_RISE_SPEED, dy * 0.2), 0.0);
            } else {
                this.m_20334_(0.0, 0.0, 0.0);
            }
            return;
        }

        // Flatten finished: gravity back on and the leader falls straight down.
        if (this.m_20068_()) this.m_20242_(false);
        this.m_20256_(this.m_20184_().m_82542_(0.0, 1.0, 0.0));
        if (this.m_20096_()) {
            this.f_19789_ = 0.0f;
            this.setHovering(false);
            // Hovering ends here, so from now on the tick waits only for pendingMountTick.
            this.pendingMountTick = this.f_19797_ + 20;
        }
    }

    // Queues every column in the circle around the spawn point, nearest first.
    private void startFlattenJob() {
        // Only one job at a time; a second call while one runs does nothing.
        if (this.flattenColumns != null) return;
        this.flattenCenter = this.m_20183_();
        this.flattenGroundY = this.flattenCenter.m_123342_() - 1;
        // Radius 192 gives roughly pi times 192 squared, about 115,800 columns; the list is
        // pre-sized to that plus 16.
        this.flattenRadius = 192.0;
        int r = (int) Math.ceil(this.flattenRadius);
        List<BlockPos> cols = new ArrayList<>((int)(Math.PI * r * r) + 16);

        for (int dx = -r; dx <= r; dx++) {
            for (int dz = -r; dz <= r; dz++) {
                if (dx * dx + dz * dz <= this.flattenRadius * this.flattenRadius) {
                    cols.add(this.flattenCenter.m_7918_(dx, 0, dz));
                }
            }
        }

        // Sorting by squared distance to the centre makes the levelling spread out as a growing
        // ring, which emitSandstorm follows.
        cols.sort(Comparator.comparingDouble(p -> p.m_123331_(this.flattenCenter)));
        this.flattenColumns = cols;
        this.flattenIndex = 0;
    }

    /**
     * Processes up to FLATTEN_COLUMNS_PER_TICK columns per call, draws the sandstorm, and clears
     * the job once every column is done.
     */
    private void tickFlattenJob() {
        if (this.flattenColumns == null) return;
        ServerLevel sw = (ServerLevel) this.m_9236_();
        for (int budget = ModConfig.FLATTEN_COLUMNS_PER_TICK;
             budget-- > 0 && this.flattenIndex < this.flattenColumns.size();) {
            BlockPos col = this.flattenColumns.get(this.flattenIndex++);
            this.flattenColumn(sw, col.m_123341_(), col.m_123343_());
        }
        this.emitSandstorm(sw);
        if (this.flattenIndex >= this.flattenColumns.size()) this.flattenColumns = null;
    }

    /**
     * Builds one column: air from just above the surface up to FLATTEN_CLEAR_HEIGHT, capped at the
     * top build limit; LEADER_SANDSTONE at the surface; and a fill block down to
     * FLATTEN_FILL_DEPTH wherever there is air or fluid, stopping at the bottom build limit. Flag
     * 3 updates neighbours and sends each change to clients.
     */
    private void flattenColumn(ServerLevel sw, int x, int z) {
        int targetY = this.flattenGroundY + duneOffset(x, z);
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();

        int top = Math.min(sw.m_151558_() - 1, targetY + ModConfig.FLATTEN_CLEAR_HEIGHT);
        for (int y = targetY + 1; y <= top; y++) {
            pos.m_122178_(x, y, z);
            // Only non-air blocks are rewritten, avoiding updates for blocks already empty.
            if (!sw.m_8055_(pos).m_60795_()) {
                sw.m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
            }
        }

        pos.m_122178_(x, targetY, z);
        if (!sw.m_8055_(pos).m_60713_(
                com.example.block.ModBlockEntities.LEADER_SANDSTONE.get())) {
            sw.m_7731_(pos, com.example.block.ModBlockEntities.LEADER_SANDSTONE.get().m_49966_(), 3);
        }

        int bottom = Math.max(sw.m_141937_(), targetY - ModConfig.FLATTEN_FILL_DEPTH);
        for (int y = targetY - 1; y >= bottom; y--) {
            pos.m_122178_(x, y, z);
            BlockState st = sw.m_8055_(pos);
            // Solid blocks below the surface are left as they are; only air or fluid-holding
            // blocks are filled.
            if (st.m_60795_() || !st.m_60819_().m_76178_()) {
                sw.m_7731_(pos, Blocks.f_50062_.m_49966_(), 3);
            }
        }

        // Occasional decoration on the new surface at FLATTEN_DEAD_BUSH_CHANCE, placed only into
        // air.
        if (sw.f_46441_.m_188501_() < ModConfig.FLATTEN_DEAD_BUSH_CHANCE) {
            pos.m_122178_(x, targetY + 1, z);
            if (sw.m_8055_(pos).m_60795_()) {
                sw.m_7731_(pos, Blocks.f_50036_.m_49966_(), 3);
            }
        }
    }

    /**
     * Draws a ring of sand particles at the job's current front, on even batch numbers only. Ring
     * radius follows progress: 0.5 progress on radius 192 gives 96. Count is 8 plus 2.5 per block
     * of radius, capped at 200, so radius 20 gives 58.
     */
    private void emitSandstorm(ServerLevel sw) {
        if (this.flattenColumns == null || this.flattenColumns.isEmpty()) return;

        int tickNo = this.flattenIndex / ModConfig.FLATTEN_COLUMNS_PER_TICK;
        if (tickNo % 2 != 0) return;

        double progress = (double) this.flattenIndex / this.flattenColumns.size();
        double ringRadius = Math.max(2.0, progress * this.flattenRadius);
        int count = (int) Math.min(200.0, 8.0 + ringRadius * 2.5);
        BlockParticleOption sand =
                new BlockParticleOption(ParticleTypes.f_123794_, Blocks.f_49992_.m_49966_());

        double cx = this.flattenCenter.m_123341_() + 0.5;
        double cz = this.flattenCenter.m_123343_() + 0.5;
        // Swirl turns the ring by 0.3 radians per batch.
        double swirl = tickNo * 0.3;

        for (int i = 0; i < count; i++) {
            double angle = (Math.PI * 2.0 / count) * i + swirl;
            double rr = ringRadius + (this.f_19796_.m_188500_() - 0.5) * 1.5;
            double px = cx + Math.cos(angle) * rr;
            double pz = cz + Math.sin(angle) * rr;
            double gy = this.flattenGroundY + duneOffset((int) Math.floor(px), (int) Math.floor(pz));

            emitParticle(sw, sand, px, gy + 3.5, pz,
                    1.8, 3.0, 1.8, 0.6, 12);
            emitParticle(sw, sand, px, gy + 7.0, pz,
                    1.2, 1.5, 1.2, 0.5, 4);

            if (i % 6 == 0) {
                // With count 0 the three offsets act as a direction scaled by speed; (-sin, 0.25,
                // cos) is tangent to the ring, so this particle is thrown around it.
                emitParticle(sw, sand, px, gy + 1.2, pz,
                        -Math.sin(angle), 0.25, Math.cos(angle), 0.55, 0);
            }

            if (i % 4 == 0) {
                emitParticle(sw, ParticleTypes.f_123755_, px, gy + 9.5, pz,
                        1.2, 0.6, 1.2, 0.08, 2);
            }
        }

        // Ten random particles scattered inside the ring at dune height.
        for (int i = 0; i < 10; i++) {
            double a = this.f_19796_.m_188500_() * Math.PI * 2.0;
            double r = this.f_19796_.m_188500_() * ringRadius;
            double px = cx + Math.cos(a) * r;
            double pz = cz + Math.sin(a) * r;
            double gy = this.flattenGroundY + duneOffset((int) Math.floor(px), (int) Math.floor(pz));
            emitParticle(sw, ParticleTypes.f_123796_, px,
                    gy + 1.0 + this.f_19796_.m_188500_() * 1.5, pz, 0.3, 0.2, 0.3, 0.01, 1);
        }
    }

    /**
     * Argument-order helper around the level's particle send; count goes before the offsets in the
     * library call.
     */
    private static void emitParticle(ServerLevel sw, ParticleOptions type,
                                     double x, double y, double z,
                                     double dx, double dy, double dz,
                                     double speed, int count) {
        sw.m_8767_(type, x, y, z, count, dx, dy, dz, speed);
    }

    /**
     * Smoke at the entity's feet; called every tick while it has a smoke entry.
     */
    private static void emitSmokeColumn(ServerLevel sw, LivingEntity e) {
        emitParticle(sw, ParticleTypes.f_123755_, e.m_20185_(), e.m_20186_() + 0.2, e.m_20189_(),
                0.35, 0.5, 0.35, 0.03, 6);
        emitParticle(sw, ParticleTypes.f_123762_, e.m_20185_(), e.m_20186_() + 0.1, e.m_20189_(),
                0.3, 0.35, 0.3, 0.02, 4);
    }

    /**
     * Dune height for a column: noise times FLATTEN_DUNE_AMPLITUDE, rounded. It depends only on
     * (x, z), so the column built and the sandstorm particles placed over it get the same height.
     */
    private static int duneOffset(int x, int z) {
        return (int) Math.round(duneNoise(x, z) * ModConfig.FLATTEN_DUNE_AMPLITUDE);
    }

    // Smoothed value noise on a 36-block grid, in [-1, 1].
    private static double duneNoise(int x, int z) {
        // Grid cell and position within it: with wavelength W, x = 1.5W falls in cell 1 at
        // fraction 0.5.
        double nx = x / ModConfig.FLATTEN_DUNE_WAVELENGTH;
        double nz = z / ModConfig.FLATTEN_DUNE_WAVELENGTH;
        int x0 = (int) Math.floor(nx);
        int z0 = (int) Math.floor(nz);
        // Smoothstep flattens the slope at grid points: 0.5 stays 0.5 and 0.25 becomes 0.15625.
        double fx = smoothstep(nx - x0);
        double fz = smoothstep(nz - z0);
        double v00 = hash01(x0, z0);
        double v10 = hash01(x0 + 1, z0);
        double v01 = hash01(x0, z0 + 1);
        double v11 = hash01(x0 + 1, z0 + 1);
        // Bilinear blend of the four corner values, then mapped from [0, 1] to [-1, 1].
        double a = v00 + (v10 - v00) * fx;
        double b = v01 + (v11 - v01) * fx;
        return (a + (b - a) * fz) * 2.0 - 1.0;
    }

    private static double smoothstep(double t) {
        return t * t * (3.0 - 2.0 * t);
    }

    // Deterministic hash of a grid cell to [0, 1).
    private static double hash01(int x, int z) {
        // Coordinates are multiplied and summed, the shift-xor-multiply rounds scramble the bits,
        // and the low 24 bits divided by 2 to the 24 give the result.
        long h = x * 341873128712L + z * 132897987541L + 0x9E3779B97F4A7C15L;
        h = (h ^ (h >>> 33)) * 0xFF51AFD7ED558CCDL;
        h = (h ^ (h >>> 33)) * 0xC4CEB9FE1A85EC53L;
        h ^= (h >>> 33);
        return (h & 0xFFFFFFL) / (double) 0x1000000L;
    }

    /**
     * Keeps per enemy type the highest horizontal speed seen, sampling only enemies that are on
     * the ground and have f_20916_ at 0.
     */
    private void recordObservedSpeeds() {
        for (LivingEntity e : this.engagedEnemies) {
            if (!e.m_6084_() || e.m_213877_()) continue;
            if (!e.m_20096_() || e.f_20916_ > 0) continue;
            double speed = e.m_20184_().m_165924_();
            this.learnedSpeeds.merge(e.m_6095_(), speed, Math::max);
        }
    }

    /**
     * In combat the army faces the target; otherwise it faces the mover's horizontal velocity when
     * above 0.01 blocks per tick (0.0001 squared), else keeps the last direction. A stored
     * direction near zero falls back to +Z.
     */
    private Vec3 resolveArmyDir(LivingEntity target, boolean inCombatNow, Vec3 leaderPos) {
        if (inCombatNow) {
            Vec3 diff = target.m_20182_().m_82546_(leaderPos);
            if (diff.m_82556_() >= 1e-6) this.armyDir = diff.m_82541_();
        } else {
            Entity mover = this.m_20202_() != null ? this.m_20202_() : this;
            Vec3 v = mover.m_20184_();
            if (v.f_82479_ * v.f_82479_ + v.f_82481_ * v.f_82481_ > 0.0001) {
                this.armyDir = new Vec3(v.f_82479_, 0, v.f_82481_).m_82541_();
            }
        }
        if (this.armyDir.m_82556_() < 1e-6) this.armyDir = new Vec3(0, 0, 1);
        return this.armyDir;
    }

    /**
     * Light refresh between command cycles: recomputes squad slots and resends each member its
     * slot and facing, without changing formations, targets or blocking. Out of combat and not
     * returning home it also stops the leader's or mount's path.
     */
    private void smoothUpdatePositions() {
        Vec3 leaderPos = this.m_20182_();
        LivingEntity target = this.m_5448_();
        boolean inCombatNow = this.inCombat && target != null && target.m_6084_();

        Vec3 leaderDir = this.resolveArmyDir(target, inCombatNow, leaderPos);

        Vec3 targetPos = inCombatNow ? this.getThreatCenter() : null;

        for (Squad squad : allSquads()) {
            squad.calculatePositions(leaderPos, leaderDir, targetPos, this.leaderState);
        }

        ServerLevel sw = (ServerLevel) this.m_9236_();
        for (Squad squad : allSquads()) {
            List<UUID> members = squad.getMembersView();
            for (int i = 0; i < members.size(); i++) {
                UUID id = members.get(i);
                Entity e = sw.m_8791_(id);
                if (!(e instanceof ArmyZombieEntity member) || !member.m_6084_()) continue;
                Vec3 pos = squad.getPositionForMember(i);
                member.receiveCommand(pos, squad.getFacing());
            }
        }

        if (!inCombatNow && !this.returningHome) {
            Entity vehicle = this.m_20202_();
            if (vehicle instanceof Mob mount && !mount.m_21573_().m_26571_()) {
                mount.m_21573_().m_26573_();
            } else if (!this.m_21573_().m_26571_()) {
                this.m_21573_().m_26573_();
            }
        }
    }

    private void playSquadAmbient(Squad squad) {
        ServerLevel sw = (ServerLevel) this.m_9236_();
        for (UUID id : squad.getMembersView()) {
            Entity e = sw.m_8791_(id);
            if (e instanceof ArmyZombieEntity member && member.m_6084_() && !member.m_213877_()) {
                member.m_8032_();
            }
        }
    }

    /**
     * On combat entry each live member and its mount get the same 100-tick effect at amplifier 1;
     * the last flag shows it on the mount but not on the member.
     */
    private void applyFormationSpeedBoost() {
        ServerLevel sw = (ServerLevel) this.m_9236_();
        for (Squad squad : allSquads()) {
            for (UUID id : squad.getMembersView()) {
                Entity e = sw.m_8791_(id);
                if (!(e instanceof ArmyZombieEntity member) || !member.m_6084_()) continue;
                member.m_7292_(new MobEffectInstance(MobEffects.f_19596_, 100, 1, false, false));
                if (member.m_20159_() && member.m_20202_() instanceof LivingEntity mount) {
                    mount.m_7292_(new MobEffectInstance(MobEffects.f_19596_, 100, 1, false, true));
                }
            }
        }
    }

    /**
     * Updates the kiting mode with hysteresis, then paths. A target 15 blocks away enters flee
     * mode with a goal 30 - 15 + 4 = 19 blocks straight away, clamped to home; over 50 blocks the
     * goal is the target. A path is re-sent only when the goal moves over 2 blocks (4 squared) or
     * the last path finished.
     */
    private void handleCombatPositioning(LivingEntity target) {
        double dist = this.m_20270_(target);

        if (this.kiteMode == 1 && dist >= KITE_FLEE_EXIT) this.kiteMode = 0;
        else if (this.kiteMode == 2 && dist <= KITE_APPROACH_EXIT) this.kiteMode = 0;
        if (this.kiteMode == 0) {
            if (dist < KITE_FLEE_ENTER) this.kiteMode = 1;
            else if (dist > KITE_APPROACH_ENTER) this.kiteMode = 2;
        }
        // The mount moves when riding, otherwise the leader.
        Mob mover = this.m_20202_() instanceof Mob mount ? mount : this;
        if (this.kiteMode == 0) {
            // Dropping back to hold mode stops the path once and forgets the goal.
            if (this.kiteDest != null) {
                this.kiteDest = null;
                mover.m_21573_().m_26573_();
            }
            return;
        }
        Vec3 dest;
        if (this.kiteMode == 1) {

            Vec3 away = new Vec3(this.m_20185_() - target.m_20185_(), 0,
                    this.m_20189_() - target.m_20189_());
            away = away.m_82556_() < 1e-6 ? new Vec3(0, 0, 1) : away.m_82541_();
            dest = this.m_20182_().m_82549_(away.m_82490_(KITE_FLEE_EXIT - dist + 4.0));
        } else {
            dest = target.m_20182_();
        }

        dest = this.clampToHome(dest);

        if (this.kiteDest == null || this.kiteDest.m_82557_(dest) > 4.0 || mover.m_21573_().m_26571_()) {
            mover.m_21573_().m_26519_(dest.f_82479_, dest.f_82480_, dest.f_82481_, leaderKiteSpeed());
            this.kiteDest = dest;
        }
    }

    private double leaderKiteSpeed() {
        return 0.528;
    }

    /**
     * Goat horn sounds at volume 16 so they carry far: variant 0 when combat starts, variant 3 on
     * a doctrine change.
     */
    private void playWarHorn() {
        SoundEvent horn = net.minecraft.core.registries.BuiltInRegistries.f_256894_
                .m_7745_(new ResourceLocation("minecraft", "item.goat_horn.sound.0"));
        this.m_9236_().m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(),
                horn, SoundSource.HOSTILE, 16.0f, 0.85f);
    }

    private void playChangeHorn() {
        SoundEvent horn = net.minecraft.core.registries.BuiltInRegistries.f_256894_
                .m_7745_(new ResourceLocation("minecraft", "item.goat_horn.sound.3"));
        this.m_9236_().m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(),
                horn, SoundSource.HOSTILE, 16.0f, 0.85f);
    }

    /**
     * True when any live Delta or Delta-2 member has a valid target within COMBAT_TRIGGER_RANGE of
     * itself, letting outlying cavalry start combat.
     */
    private boolean cavalrySpotCheck() {
        ServerLevel sw = (ServerLevel) this.m_9236_();
        for (Squad squad : new Squad[]{ squadDelta, squadDelta2 }) {
            for (UUID id : squad.getMembersView()) {
                Entity e = sw.m_8791_(id);
                if (!(e instanceof ArmyZombieEntity member) || !member.m_6084_()) continue;
                if (!this.m_9236_().m_6443_(LivingEntity.class,
                        member.m_20191_().m_82400_(ModConfig.COMBAT_TRIGGER_RANGE),
                        this::isValidTarget).isEmpty()) return true;
            }
        }
        return false;
    }

    /**
     * Collects valid targets within radius plus the live revenge target, sorts by priority then
     * distance, targets the first and keeps the top MAX_ENGAGED as engaged. Each newly seen enemy
     * adds its max health to the merit pool once per combat. An empty scan clears the list and
     * returns false without touching the current target.
     */
    private boolean scanThreatTable(double radius) {
        List<LivingEntity> candidates = new ArrayList<>(this.m_9236_().m_6443_(
                LivingEntity.class, this.m_20191_().m_82400_(radius),
                this::isValidTarget));

        LivingEntity revenge = this.getRevengeTarget();
        if (revenge != null && !candidates.contains(revenge)) candidates.add(revenge);
        if (candidates.isEmpty()) {
            this.engagedEnemies.clear();
            return false;
        }
        candidates.sort(Comparator
                .comparingInt(this::targetPriority)
                .thenComparingDouble(this::m_20270_));
        this.m_6710_(candidates.get(0));
        this.engagedEnemies.clear();
        for (int i = 0; i < candidates.size() && i < ModConfig.MAX_ENGAGED; i++) {
            LivingEntity e = candidates.get(i);
            this.engagedEnemies.add(e);
            if (this.combatEngagedIds.add(e.m_20148_())) {
                this.combatMeritTotal += e.m_21233_();
            }
        }
        return true;
    }

    /**
     * End-of-combat settlement, which also forgets engaged ids.
     */
    private void settleCombatRewards() {
        this.settleCombatRewards(true);
    }

    /**
     * Spends a quarter of accumulated merit: heals wounded members, lowest health fraction first,
     * each up to full; what is left buys one reinforcement per 20, up to the army cap. Example:
     * merit 200 gives a pool of 50; healing 10 leaves 40, which buys 2 reinforcements.
     */
    private void settleCombatRewards(boolean combatEnded) {
        if (this.combatMeritTotal <= 0) return;
        double pool = this.combatMeritTotal / 4.0;
        this.combatMeritTotal = 0;
        if (combatEnded) this.combatEngagedIds.clear();
        ServerLevel sw = (ServerLevel) this.m_9236_();

        List<ArmyZombieEntity> wounded = new ArrayList<>();
        for (Squad squad : allSquads()) {
            for (UUID id : squad.getMembersView()) {
                Entity e = sw.m_8791_(id);
                if (e instanceof ArmyZombieEntity member && member.m_6084_()
                        && member.m_21223_() < member.m_21233_()) {
                    wounded.add(member);
                }
            }
        }
        wounded.sort(Comparator.comparingDouble(m -> m.m_21223_() / m.m_21233_()));
        for (ArmyZombieEntity member : wounded) {
            if (pool <= 0) break;
            float need = member.m_21233_() - member.m_21223_();
            float heal = (float) Math.min(need, pool);
            member.m_21153_(member.m_21223_() + heal);
            pool -= heal;
            sw.m_8767_(ParticleTypes.f_123744_,
                    member.m_20185_(), member.m_20186_() + 1.0, member.m_20189_(),
                    12, 0.3, 0.5, 0.3, 0.01);
        }
        int recruits = (int) (pool / 20.0);
        RoleCounts counts = this.snapshotRoleCounts();
        for (int i = 0; i < recruits && counts.total < ModConfig.MAX_ARMY_SIZE; i++) {
            this.spawnReinforcement(counts);
        }
    }

    /**
     * Target filter: not this, not any zombie kind; no more than TARGET_MAX_VERTICAL above and 4
     * below; not a creative or spectator player; and of a learned hostile type.
     */
    private boolean isValidTarget(LivingEntity entity) {
        if (entity == this) return false;
        if (entity instanceof ArmyZombieEntity) return false;
        if (entity instanceof ZombieLeaderEntity) return false;
        if (entity instanceof Zombie) return false;
        double dy = entity.m_20186_() - this.m_20186_();
        if (dy > ModConfig.TARGET_MAX_VERTICAL) return false;
        if (dy < -TARGET_MAX_VERTICAL_DOWN) return false;
        if (entity instanceof net.minecraft.world.entity.player.Player player
                && (player.m_7500_() || player.m_5833_())) return false;
        return isHostileType(entity.m_6095_());
    }

    /**
     * Roster size, counting ids whether or not their entity is loaded.
     */
    public int getTotalArmySize() {
        int total = 0;
        for (Squad squad : allSquads()) {
            total += squad.getMemberCount();
        }
        return total;
    }

    public double getArmyDamageReduction() { return armyDamageReduction; }
    public String getTeamName() { return teamName; }
    public boolean isInCombat() { return inCombat; }
    public int getJavelinCount() {
        return squadGamma.getMemberCount() + squadGamma2.getMemberCount();
    }

    /**
     * Drops ids whose entity is loaded but removed or dead; ids that do not resolve to an entity
     * are kept.
     */
    private void cleanupSquad(Squad squad) {
        ServerLevel sw = (ServerLevel) this.m_9236_();
        squad.removeIf(id -> {
            Entity e = sw.m_8791_(id);
            return e != null && (e.m_213877_() || !e.m_6084_());
        });
    }

    /**
     * Steps current toward target by at most maxDelta along the shorter way round. Example: 170 to
     * -170 has a wrapped delta of 20, so with maxDelta 6 the result is 176.
     */
    private float smoothTurn(float current, float target, float maxDelta) {
        float delta = Mth.m_14177_(target - current);
        if (Math.abs(delta) <= maxDelta) return target;
        return current + (delta > 0 ? maxDelta : -maxDelta);
    }

    /**
     * Converts wild zombies within RECRUIT_RANGE into army members until MAX_ARMY_SIZE; the shared
     * counts are bumped per recruit so roles stay balanced within one batch.
     */
    private void recruitNearby() {
        if (this.getTotalArmySize() >= ModConfig.MAX_ARMY_SIZE) return;
        List<Zombie> nearby = this.m_9236_().m_6443_(Zombie.class,
                this.m_20191_().m_82400_(ModConfig.RECRUIT_RANGE),
                z -> z != this && !(z instanceof ZombieLeaderEntity)
                        && !(z instanceof ArmyZombieEntity));
        RoleCounts counts = this.snapshotRoleCounts();
        for (Zombie wild : nearby) {
            if (counts.total >= ModConfig.MAX_ARMY_SIZE) break;
            convertToArmy(wild, counts);
        }
    }

    /**
     * Re-enlists members within 48 blocks that name this leader as commander but are on no squad
     * roster.
     */
    private void recoverStrays() {
        if (this.getTotalArmySize() >= ModConfig.MAX_ARMY_SIZE) return;
        Set<UUID> roster = new HashSet<>();
        for (Squad squad : allSquads()) roster.addAll(squad.getMembersView());
        List<ArmyZombieEntity> strays = this.m_9236_().m_6443_(ArmyZombieEntity.class,
                this.m_20191_().m_82400_(48.0),
                z -> z.m_6084_()
                        && z.commanderId != null
                        && z.commanderId.equals(this.m_20148_())
                        && !roster.contains(z.m_20148_()));
        for (ArmyZombieEntity s : strays) {
            if (this.getTotalArmySize() >= ModConfig.MAX_ARMY_SIZE) break;
            assignToSquad(s);
        }
    }

    /**
     * Replaces a wild zombie with a new army member at the same position and rotation: role by
     * ratio, a head item, a main-hand item by role, a horse for cavalry, team and squad, then the
     * new entity is added and the wild one discarded. Drop chances are set to 0.
     */
    private void convertToArmy(Zombie wild, RoleCounts counts) {
        ArmyZombieEntity army = ModEntities.ARMY_ZOMBIE.get().m_20615_(this.m_9236_());
        if (army == null) return;

        army.m_7678_(wild.m_20185_(), wild.m_20186_(), wild.m_20189_(),
                wild.m_146908_(), wild.m_146909_());
        army.setCommander(this.m_20148_());

        assignRole(army, counts);

        army.m_8061_(EquipmentSlot.HEAD, new ItemStack(Items.f_42407_));
        army.m_21409_(EquipmentSlot.HEAD, 0.0f);

        if (army.getRole() == ArmyZombieEntity.Role.CAVALRY) {
            spawnAndMountHorse(army);
        }
        if (army.getRole() == ArmyZombieEntity.Role.JAVELIN) {
            army.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(Items.f_42713_));
            army.m_21409_(EquipmentSlot.MAINHAND, 0.0f);
        }
        if (army.getRole() == ArmyZombieEntity.Role.INFANTRY) {
            army.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(Items.f_42420_));
            army.m_21409_(EquipmentSlot.MAINHAND, 0.0f);
        }

        if (this.teamName != null) {
            Scoreboard scoreboard = ((ServerLevel) this.m_9236_()).m_6188_();
            PlayerTeam team = scoreboard.m_83489_(this.teamName);
            if (team != null) {
                scoreboard.m_6546_(army.m_6302_(), team);
            }
        }

        this.assignToSquad(army);
        this.m_9236_().m_7967_(army);
        this.playRecruitEffect(army);
        wild.m_146870_();
    }

    /**
     * Spawns a member on the top motion-blocking block at a random angle and 4 to 32 blocks out;
     * angle 0 and distance 10 puts it at the leader's x plus 10. Role, equipment, team and squad
     * follow the same steps as convertToArmy.
     */
    private void spawnReinforcement(RoleCounts counts) {
        ArmyZombieEntity army = ModEntities.ARMY_ZOMBIE.get().m_20615_(this.m_9236_());
        if (army == null) return;

        double angle = this.f_19796_.m_188500_() * Math.PI * 2;
        double dist = 4 + this.f_19796_.m_188500_() * 28;
        int sx = (int) Math.floor(this.m_20185_() + Math.cos(angle) * dist);
        int sz = (int) Math.floor(this.m_20189_() + Math.sin(angle) * dist);
        int sy = this.m_9236_().m_6924_(net.minecraft.world.level.levelgen.Heightmap.Types.MOTION_BLOCKING,
                sx, sz);
        army.m_7678_(sx + 0.5, sy, sz + 0.5, this.f_19796_.m_188501_() * 360f, 0f);
        army.setCommander(this.m_20148_());
        assignRole(army, counts);

        army.m_8061_(EquipmentSlot.HEAD, new ItemStack(Items.f_42407_));
        army.m_21409_(EquipmentSlot.HEAD, 0.0f);
        if (army.getRole() == ArmyZombieEntity.Role.CAVALRY) {
            spawnAndMountHorse(army);
        }
        if (army.getRole() == ArmyZombieEntity.Role.JAVELIN) {
            army.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(Items.f_42713_));
            army.m_21409_(EquipmentSlot.MAINHAND, 0.0f);
        }
        if (army.getRole() == ArmyZombieEntity.Role.INFANTRY) {
            army.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(Items.f_42420_));
            army.m_21409_(EquipmentSlot.MAINHAND, 0.0f);
        }
        if (this.teamName != null) {
            Scoreboard sb = ((ServerLevel) this.m_9236_()).m_6188_();
            PlayerTeam t = sb.m_83489_(this.teamName);
            if (t != null) sb.m_6546_(army.m_6302_(), t);
        }
        this.assignToSquad(army);
        this.m_9236_().m_7967_(army);
        this.playRecruitEffect(army);
    }

    private void playRecruitEffect(ArmyZombieEntity army) {
        ServerLevel sw = (ServerLevel) this.m_9236_();
        sw.m_8767_(ParticleTypes.f_123755_,
                army.m_20185_(), army.m_20186_() + 1.0, army.m_20189_(),
                24, 0.4, 0.6, 0.4, 0.02);
        sw.m_6263_(null, army.m_20185_(), army.m_20186_(), army.m_20189_(),
                SoundEvents.f_12031_, SoundSource.HOSTILE, 1.0f,
                0.9f + this.f_19796_.m_188501_() * 0.2f);
    }

    /**
     * Running tallies for role balancing; assignRole increments them, so several spawns in a row
     * see each other without recounting.
     */
    private static final class RoleCounts {
        int total, cavalry, javelin;
    }

    /**
     * total comes from roster sizes, while role counts include only loaded members.
     */
    private RoleCounts snapshotRoleCounts() {
        RoleCounts c = new RoleCounts();
        c.total = this.getTotalArmySize();
        c.cavalry = (int) countRoleInSquad(ArmyZombieEntity.Role.CAVALRY);
        c.javelin = (int) countRoleInSquad(ArmyZombieEntity.Role.JAVELIN);
        return c;
    }

    /**
     * The first member is infantry. After that cavalry is chosen while its share is below
     * CAVALRY_RATIO, then javelin while below JAVELIN_RATIO, else infantry. Example: 10 members
     * with 1 cavalry is a 0.1 share, so the recruit is cavalry whenever CAVALRY_RATIO is above
     * 0.1.
     */
    private void assignRole(ArmyZombieEntity army, RoleCounts counts) {
        if (counts.total == 0) {
            army.setRole(ArmyZombieEntity.Role.INFANTRY);
            counts.total++;
            return;
        }
        double cavalryRatio = (double) counts.cavalry / counts.total;
        double javelinRatio = (double) counts.javelin / counts.total;
        if (cavalryRatio < ModConfig.CAVALRY_RATIO) {
            army.setRole(ArmyZombieEntity.Role.CAVALRY);
            counts.cavalry++;
        } else if (javelinRatio < ModConfig.JAVELIN_RATIO) {
            army.setRole(ArmyZombieEntity.Role.JAVELIN);
            counts.javelin++;
        } else {
            army.setRole(ArmyZombieEntity.Role.INFANTRY);
        }
        counts.total++;
    }

    private long countRoleInSquad(ArmyZombieEntity.Role role) {
        ServerLevel sw = (ServerLevel) this.m_9236_();
        long count = 0;
        for (Squad squad : allSquads()) {
            for (UUID id : squad.getMembersView()) {
                Entity e = sw.m_8791_(id);
                if (e instanceof ArmyZombieEntity member && member.getRole() == role) count++;
            }
        }
        return count;
    }

    /**
     * Infantry fill Alpha up to ALPHA_SIZE, then the smaller Beta squad; javelins and cavalry go
     * to the smaller squad of their pair, and smallerOf picks the first on a tie.
     */
    private void assignToSquad(ArmyZombieEntity army) {
        switch (army.getRole()) {
            case INFANTRY -> {
                if (this.squadAlpha.getMemberCount() < ModConfig.ALPHA_SIZE) {
                    this.squadAlpha.addMember(army.m_20148_());
                } else {
                    smallerOf(squadBeta, squadBeta2).addMember(army.m_20148_());
                }
            }
            case JAVELIN -> smallerOf(squadGamma, squadGamma2).addMember(army.m_20148_());
            case CAVALRY -> smallerOf(squadDelta, squadDelta2).addMember(army.m_20148_());
        }
    }

    private Squad smallerOf(Squad a, Squad b) {
        return a.getMemberCount() <= b.getMemberCount() ? a : b;
    }

    /**
     * Skeleton horse for a cavalry member: speed 0.25, goals cleared, joined to the team, then
     * mounted.
     */
    private void spawnAndMountHorse(ArmyZombieEntity rider) {
        SkeletonHorse horse = EntityType.f_20525_.m_20615_(this.m_9236_());
        if (horse == null) return;
        horse.m_7678_(rider.m_20185_(), rider.m_20186_(), rider.m_20189_(),
                rider.m_146908_(), 0f);
        horse.m_30651_(true);
        this.m_9236_().m_7967_(horse);
        CavalryBehavior.clearMobGoals(horse);
        horse.m_21051_(Attributes.f_22279_).m_22100_(0.25);

        if (this.teamName != null) {
            Scoreboard scoreboard = ((ServerLevel) this.m_9236_()).m_6188_();
            PlayerTeam team = scoreboard.m_83489_(this.teamName);
            if (team != null) {
                scoreboard.m_6546_(horse.m_6302_(), team);
            }
        }
        rider.m_20329_(horse);
    }

    // Each well-equipped infantryman shields the leader a little, capped at 85%.
    private void updateArmyDamageReduction() {
        // Elite means a live infantry member whose equipment tier is 4 or more; 6 elites at a
        // per-head value of 0.05 give 0.30 unless the cap is lower.
        int elites = 0;
        ServerLevel sw = (ServerLevel) this.m_9236_();
        for (Squad squad : allSquads()) {
            for (UUID id : squad.getMembersView()) {
                Entity e = sw.m_8791_(id);
                if (e instanceof ArmyZombieEntity member && member.m_6084_()
                        && member.getRole() == ArmyZombieEntity.Role.INFANTRY
                        && member.getEquipmentTier() >= 4) {
                    elites++;
                }
            }
        }
        this.armyDamageReduction = Math.min(ModConfig.ELITE_INFANTRY_DR_CAP,
                elites * ModConfig.ELITE_INFANTRY_DR_PER_HEAD);
    }

    /**
     * Command cycle every COMMAND_COOLDOWN ticks: refresh damage reduction and stance, set
     * formations for combat or the stance, rebuild cavalry groups in combat, compute squad slots,
     * then send each member its orders. Formations must be set before slots are computed, and
     * groups before broadcasting.
     */
    private void executeCommand() {
        this.updateArmyDamageReduction();
        LivingEntity target = this.m_5448_();
        Vec3 leaderPos = this.m_20182_();
        boolean inCombatNow = this.inCombat && target != null && target.m_6084_();

        this.updateLeaderState(leaderPos, inCombatNow);

        Vec3 leaderDir = this.resolveArmyDir(target, inCombatNow, leaderPos);

        Vec3 targetPos = inCombatNow ? this.getThreatCenter() : null;

        if (inCombatNow) {
            this.assignCombatFormations(targetPos);
            this.rebuildCavalryGroups();
        } else {
            switch (this.leaderState) {
                case SEEKING -> this.assignPatrolFormations();
                case ENCAMPED -> this.assignGarrisonFormations();
            }
        }

        for (Squad squad : allSquads()) {
            squad.calculatePositions(leaderPos, leaderDir, targetPos, this.leaderState);
        }

        for (Squad squad : allSquads()) {
            this.broadcastCommands(squad, inCombatNow);
        }

        if (!inCombatNow && !this.returningHome) {
            Entity vehicle = this.m_20202_();
            if (vehicle instanceof Mob mount && !mount.m_21573_().m_26571_()) {
                mount.m_21573_().m_26573_();
            } else if (!this.m_21573_().m_26571_()) {
                this.m_21573_().m_26573_();
            }
        }
    }

    /**
     * The seeking phase forces SEEKING; during combat the stance is kept; otherwise the leader
     * settles into ENCAMPED.
     */
    private void updateLeaderState(Vec3 leaderPos, boolean inCombatNow) {
        if (isSeekingPhase()) {
            this.leaderState = LeaderState.SEEKING;
            return;
        }
        if (inCombatNow) return;
        if (this.leaderState != LeaderState.ENCAMPED) {
            this.leaderState = LeaderState.ENCAMPED;
        }
    }

    /**
     * Patrol shapes; charge styles are cleared so cavalry get no charge order.
     */
    private void assignPatrolFormations() {
        this.squadAlpha.setFormation(SquadFormation.CIRCLE);
        this.squadBeta.setFormation(SquadFormation.FOLLOW);
        this.squadBeta2.setFormation(SquadFormation.FOLLOW);
        this.squadGamma.setFormation(SquadFormation.SKIRMISH);
        this.squadGamma2.setFormation(SquadFormation.SKIRMISH);
        this.squadDelta.setFormation(SquadFormation.LOOSE);
        this.squadDelta2.setFormation(SquadFormation.LOOSE);
        this.squadDelta.setChargeStyle(null);
        this.squadDelta2.setChargeStyle(null);
    }

    /**
     * Garrison shapes: Alpha circles the leader and the other six squads form squares; charge
     * styles are cleared.
     */
    private void assignGarrisonFormations() {
        this.squadAlpha.setFormation(SquadFormation.CIRCLE);
        this.squadBeta.setFormation(SquadFormation.SQUARE);
        this.squadBeta2.setFormation(SquadFormation.SQUARE);
        this.squadGamma.setFormation(SquadFormation.SQUARE);
        this.squadGamma2.setFormation(SquadFormation.SQUARE);
        this.squadDelta.setFormation(SquadFormation.SQUARE);
        this.squadDelta2.setFormation(SquadFormation.SQUARE);
        this.squadDelta.setChargeStyle(null);
        this.squadDelta2.setChargeStyle(null);
    }

    /**
     * Sets each squad's doctrine, Alpha to a shield circle, cavalry by charge style (GROUP uses
     * SKIRMISH, WEDGE uses WEDGE), javelins to BAND and the Beta pair to the doctrine's infantry
     * shape.
     */
    private void assignCombatFormations(Vec3 targetPos) {
        if (targetPos == null) return;
        for (Squad squad : allSquads()) squad.setDoctrine(this.combatDoctrine);
        this.squadAlpha.setFormation(SquadFormation.SHIELD_CIRCLE);

        Squad.ChargeStyle chargeStyle = this.assessCavalryChargeStyle();
        SquadFormation cavFormation = (chargeStyle == Squad.ChargeStyle.GROUP)
                ? SquadFormation.SKIRMISH : SquadFormation.WEDGE;
        this.squadDelta.setChargeStyle(chargeStyle);
        this.squadDelta2.setChargeStyle(chargeStyle);
        this.squadDelta.setFormation(cavFormation);
        this.squadDelta2.setFormation(cavFormation);
        this.squadGamma.setFormation(SquadFormation.BAND);
        this.squadGamma2.setFormation(SquadFormation.BAND);

        SquadFormation infFormation = switch (this.combatDoctrine) {
            case FANGZHEN -> SquadFormation.BLOCK;
            case FENGSHI  -> SquadFormation.HALF_WEDGE;
            case YANYUE   -> SquadFormation.HALF_CRESCENT;
        };
        this.squadBeta.setFormation(infFormation);
        this.squadBeta2.setFormation(infFormation);
    }

    /**
     * GROUP when at most CHARGE_FOCUS_MAX_ENEMIES live enemies remain or any has
     * CHARGE_ELITE_POWER or more, else WEDGE.
     */
    private Squad.ChargeStyle assessCavalryChargeStyle() {
        int alive = 0;
        for (LivingEntity e : this.engagedEnemies) {
            if (!e.m_6084_() || e.m_213877_()) continue;
            if (e instanceof net.minecraft.world.entity.player.Player p && (p.m_7500_() || p.m_5833_())) continue;
            alive++;
        }
        boolean few = alive <= ModConfig.CHARGE_FOCUS_MAX_ENEMIES;
        boolean elite = this.hasEliteEnemy();
        return (elite || few) ? Squad.ChargeStyle.GROUP : Squad.ChargeStyle.WEDGE;
    }

    private boolean hasEliteEnemy() {
        for (LivingEntity e : this.engagedEnemies) {
            if (!e.m_6084_() || e.m_213877_()) continue;
            if (e instanceof net.minecraft.world.entity.player.Player p && (p.m_7500_() || p.m_5833_())) continue;
            if (this.combatPower(e) >= ModConfig.CHARGE_ELITE_POWER) return true;
        }
        return false;
    }

    /**
     * Elite enemy gives FANGZHEN, 5 or fewer live enemies YANYUE, else FENGSHI. A change waits
     * until FORMATION_MIN_HOLD ticks have passed since the last one and sounds the change horn.
     */
    private void evaluateDoctrine() {
        int alive = 0;
        for (LivingEntity e : this.engagedEnemies) {
            if (!e.m_6084_() || e.m_213877_()) continue;
            if (e instanceof net.minecraft.world.entity.player.Player p && (p.m_7500_() || p.m_5833_())) continue;
            alive++;
        }
        boolean few = alive <= 5;
        boolean elite = this.hasEliteEnemy();
        Squad.CombatDoctrine want = elite ? Squad.CombatDoctrine.FANGZHEN
                : (few ? Squad.CombatDoctrine.YANYUE : Squad.CombatDoctrine.FENGSHI);
        com.example.ZombieLeader.LOGGER.info(
                "[ZL诊断] 变阵评估: 敌数={} 精英={} 敌少={} 当前={} 判定={} 保持={}/{}",
                alive, elite, few, this.combatDoctrine, want,
                this.f_19797_ - this.lastFormationSwitchTick, ModConfig.FORMATION_MIN_HOLD);
        if (want == this.combatDoctrine) return;
        if (this.f_19797_ - this.lastFormationSwitchTick < ModConfig.FORMATION_MIN_HOLD) return;
        this.combatDoctrine = want;
        this.lastFormationSwitchTick = this.f_19797_;
        this.playChangeHorn();
    }

    /**
     * Picks cavalry targets from elite enemies, or from all live enemies when there are none.
     * Existing ids stay while still in that pool, new ones are added up to 8, then cavalry are
     * split into contiguous blocks: 10 riders and 3 targets give idx*3/10 groups of 4, 3 and 3.
     */
    private void rebuildCavalryGroups() {
        this.cavalryGroupAssignment.clear();

        List<LivingEntity> elites = new ArrayList<>();
        List<LivingEntity> alive = new ArrayList<>();
        for (LivingEntity e : this.engagedEnemies) {
            if (!e.m_6084_() || e.m_213877_()) continue;
            if (e instanceof net.minecraft.world.entity.player.Player p
                    && (p.m_7500_() || p.m_5833_())) continue;
            alive.add(e);
            if (this.combatPower(e) >= ModConfig.CHARGE_ELITE_POWER) elites.add(e);
        }
        List<LivingEntity> pool = elites.isEmpty() ? alive : elites;
        if (pool.isEmpty()) {
            this.cavalryGroupTargetIds.clear();
            return;
        }

        ServerLevel sw = (ServerLevel) this.m_9236_();
        this.cavalryGroupTargetIds.removeIf(id -> {
            Entity entity = sw.m_8791_(id);
            return !(entity instanceof LivingEntity le) || !le.m_6084_() || !pool.contains(le);
        });
        for (LivingEntity e : pool) {
            if (this.cavalryGroupTargetIds.size() >= MAX_CAVALRY_GROUPS) break;
            if (!this.cavalryGroupTargetIds.contains(e.m_20148_())) {
                this.cavalryGroupTargetIds.add(e.m_20148_());
            }
        }
        int groups = this.cavalryGroupTargetIds.size();
        if (groups == 0) return;

        List<UUID> allCavalry = new ArrayList<>(this.squadDelta.getMembersView());
        allCavalry.addAll(this.squadDelta2.getMembersView());
        int total = allCavalry.size();
        for (int idx = 0; idx < total; idx++) {
            int groupIdx = (int) ((long) idx * groups / total);
            Entity te = sw.m_8791_(this.cavalryGroupTargetIds.get(groupIdx));
            if (te instanceof LivingEntity target) {
                this.cavalryGroupAssignment.put(allCavalry.get(idx), target);
            }
        }
    }

    /**
     * Max health plus four times attack damage: 20 health and 3 attack give 32. An entity with no
     * attack attribute counts health only.
     */
    private double combatPower(LivingEntity e) {
        double hp = e.m_21233_();
        AttributeInstance atk = e.m_21051_(Attributes.f_22281_);
        return hp + (atk != null ? atk.m_22135_() : 0) * 4.0;
    }

    private boolean isFastMover(LivingEntity e) {
        if (e.m_21023_(MobEffects.f_19596_)) return true;
        return this.learnedSpeeds.getOrDefault(e.m_6095_(), 0.0) >= ModConfig.FAST_SPEED_THRESHOLD;
    }

    /**
     * Sends each live member its slot, facing and orders, and stores the average member position
     * as the squad centre. Infantry raise shields when any elite enemy is engaged, javelins block
     * only in a shield circle, and other roles do not block but get charge orders. All share the
     * leader's live target unless a GROUP charge gives them their own.
     */
    private void broadcastCommands(Squad squad, boolean inCombatNow) {
        ServerLevel sw = (ServerLevel) this.m_9236_();
        List<UUID> members = squad.getMembersView();
        SquadFormation formation = squad.getFormation();
        boolean squadShouldBlock = formation == SquadFormation.SHIELD_CIRCLE;
        boolean shieldOrder = inCombatNow && hasEliteEnemy();
        LivingEntity syncTarget = this.inCombat && this.m_5448_() != null && this.m_5448_().m_6084_()
                && !(this.m_5448_() instanceof net.minecraft.world.entity.player.Player p && (p.m_7500_() || p.m_5833_()))
                ? this.m_5448_() : null;
        boolean isAlpha = (squad == squadAlpha);
        Vec3 centerSum = Vec3.f_82478_;
        int centerCount = 0;

        for (int i = 0; i < members.size(); i++) {
            UUID id = members.get(i);
            Entity e = sw.m_8791_(id);
            if (!(e instanceof ArmyZombieEntity member) || member.m_213877_() || !member.m_6084_()) continue;
            centerSum = centerSum.m_82549_(member.m_20182_());
            centerCount++;
            LivingEntity memberTarget = syncTarget;
            Vec3 pos = squad.getPositionForMember(i);

            Vec3 faceDir;
            // In a shield circle each member faces outward from the squad centre; the leader's
            // position stands in while the centre is still at the origin.
            if (formation == SquadFormation.SHIELD_CIRCLE) {
                Vec3 center = squad.getCenterPos();
                if (center.m_82557_(Vec3.f_82478_) < 0.01) center = this.m_20182_();
                Vec3 outward = pos.m_82546_(center).m_82541_();
                if (outward.m_82556_() < 1e-6) outward = new Vec3(0, 0, 1);
                faceDir = outward;
            } else {
                faceDir = squad.getFacing();
            }
            member.receiveCommand(pos, faceDir);
            if (member.getRole() == ArmyZombieEntity.Role.INFANTRY) {
                member.setShouldBlock(shieldOrder);
            } else if (member.getRole() == ArmyZombieEntity.Role.JAVELIN) {
                member.setShouldBlock(squadShouldBlock);
            } else {
                member.setShouldBlock(false);
                Squad.ChargeStyle style = squad.getChargeStyle();
                boolean chargeOrdered = inCombatNow && style != null;
                member.setChargeOrdered(chargeOrdered);
                if (!chargeOrdered) {
                    member.setChargeLane(0.0);
                } else if (style == Squad.ChargeStyle.WEDGE) {

                    // Wedge lanes spread members evenly around 0: 5 members get -2, -1, 0, 1 and 2
                    // times CHARGE_WEDGE_LANE.
                    double lane = (i - (members.size() - 1) / 2.0) * ModConfig.CHARGE_WEDGE_LANE;
                    member.setChargeLane(lane);
                } else {
                    member.setChargeLane(0.0);
                    LivingEntity assigned = this.cavalryGroupAssignment.get(id);
                    if (assigned != null) memberTarget = assigned;
                }
            }
            member.m_6710_(memberTarget);
            member.setAlphaGuard(isAlpha);
        }

        if (centerCount > 0) {
            squad.setSquadCenter(centerSum.m_82490_(1.0 / centerCount));
        }
    }

    private void discardSquad(Squad squad, ServerLevel sw) {
        for (UUID id : squad.getMembersView()) {
            Entity e = sw.m_8791_(id);
            if (e != null) e.m_146870_();
        }
        squad.clear();
    }

    /**
     * Combat continues while the target is alive, present, not a creative or spectator player and
     * within 96 blocks. Otherwise dead, removed, creative and spectator entries are pruned and the
     * first remaining one becomes the target; only an empty list means exit.
     */
    private boolean shouldExitCombat() {
        LivingEntity t = this.m_5448_();

        boolean targetInvalid = t == null || !t.m_6084_() || t.m_213877_()
                || (t instanceof net.minecraft.world.entity.player.Player p
                        && (p.m_7500_() || p.m_5833_()))
                || this.m_20270_(t) > 96;
        if (!targetInvalid) return false;

        this.engagedEnemies.removeIf(e -> !e.m_6084_() || e.m_213877_()
                || e instanceof net.minecraft.world.entity.player.Player player
                && (player.m_7500_() || player.m_5833_()));

        if (!this.engagedEnemies.isEmpty()) {
            this.m_6710_(this.engagedEnemies.get(0));
            return false;
        }
        this.m_6710_(null);
        return true;
    }

    /**
     * Seeking while the roster is below MAX_ARMY_SIZE times SEEK_ARMY_MAX_RATIO; a cap of 40 at
     * ratio 0.5 seeks below 20 members.
     */
    private boolean isSeekingPhase() {
        return getTotalArmySize() < ModConfig.MAX_ARMY_SIZE * ModConfig.SEEK_ARMY_MAX_RATIO;
    }

    /**
     * Returns home only when home is set, the army is past the seek phase and the leader is more
     * than 6 blocks away horizontally.
     */
    private void startReturnHome() {
        this.returningHome = (this.homePos != null)
                && !this.isSeekingPhase()
                && this.horizontalDistanceToHomeSqr() > (HOME_ARRIVE_DIST * HOME_ARRIVE_DIST);
        this.returnHomeRepathTimer = 0;
    }

    private double horizontalDistanceToHomeSqr() {
        double dx = this.m_20185_() - (this.homePos.m_123341_() + 0.5);
        double dz = this.m_20189_() - (this.homePos.m_123343_() + 0.5);
        return dx * dx + dz * dz;
    }

    /**
     * Cancels if combat resumes, stops within 6 blocks, and otherwise re-paths every 20 ticks or
     * when the path ends, steering the mount when riding.
     */
    private void handleReturnHome() {
        if (!this.returningHome) return;
        if (this.inCombat || this.homePos == null) {
            this.returningHome = false;
            return;
        }
        Mob mover = this.m_20202_() instanceof Mob mount ? mount : this;
        if (this.horizontalDistanceToHomeSqr() <= (HOME_ARRIVE_DIST * HOME_ARRIVE_DIST)) {
            this.returningHome = false;

            mover.m_21573_().m_26573_();
            return;
        }

        if (--this.returnHomeRepathTimer <= 0 || mover.m_21573_().m_26571_()) {
            this.returnHomeRepathTimer = 20;
            mover.m_21573_().m_26519_(this.homePos.m_123341_() + 0.5,
                    this.homePos.m_123342_(), this.homePos.m_123343_() + 0.5, HOME_RETURN_SPEED);
        }
    }

    /**
     * Weighted centroid of live engaged enemies: revenge 3, players 2, others 1. A player at x=0
     * and a mob at x=9 give (0*2 + 9*1)/3 = 3. With none it uses the target's position, or the
     * leader's when there is no target.
     */
    private Vec3 getThreatCenter() {
        Vec3 sum = Vec3.f_82478_;
        double weightSum = 0.0;
        for (LivingEntity e : this.engagedEnemies) {
            if (!e.m_6084_() || e.m_213877_()) continue;
            double w = (e == this.getRevengeTarget()) ? 3.0
                    : (e instanceof net.minecraft.world.entity.player.Player ? 2.0 : 1.0);
            sum = sum.m_82549_(e.m_20182_().m_82490_(w));
            weightSum += w;
        }
        if (weightSum < 1e-6) {
            LivingEntity t = this.m_5448_();
            return t != null ? t.m_20182_() : this.m_20182_();
        }
        return sum.m_82490_(1.0 / weightSum);
    }

    /**
     * Writes team, each roster as a list of UUID strings, stance, combat and return flags, hover
     * state, timers, hostile types as registry id strings, army direction, learned speeds keyed by
     * registry id, and home.
     */
    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        if (teamName != null) tag.m_128359_("TeamName", teamName);
        tag.m_128365_("SquadAlpha", saveSquad(squadAlpha));
        tag.m_128365_("SquadBeta", saveSquad(squadBeta));
        tag.m_128365_("SquadGamma", saveSquad(squadGamma));
        tag.m_128365_("SquadDelta", saveSquad(squadDelta));
        tag.m_128365_("SquadBeta2", saveSquad(squadBeta2));
        tag.m_128365_("SquadGamma2", saveSquad(squadGamma2));
        tag.m_128365_("SquadDelta2", saveSquad(squadDelta2));
        tag.m_128359_("LeaderState", leaderState.name());
        tag.m_128379_("InCombat", this.inCombat);
        tag.m_128379_("ReturningHome", this.returningHome);
        tag.m_128379_("LeaderHovering", this.leaderHovering);
        tag.m_128347_("HoverY", this.hoverY);
        tag.m_128405_("CommandCooldown", this.commandCooldown);
        tag.m_128405_("PosUpdateTick", this.posUpdateTick);
        tag.m_128405_("RecruitCooldown", this.recruitCooldown);
        tag.m_128405_("ReinforceCooldown", this.reinforceCooldown);
        tag.m_128405_("CombatLockTimer", this.combatLockTimer);
        tag.m_128405_("LeaderRemountCd", this.leaderRemountCooldown);
        net.minecraft.nbt.ListTag hostile = new net.minecraft.nbt.ListTag();
        for (EntityType<?> t : this.hostileTypes) {
            hostile.add(net.minecraft.nbt.StringTag.m_129297_(
                    net.minecraft.core.registries.BuiltInRegistries.f_256780_.m_7981_(t).toString()));
        }
        tag.m_128365_("HostileTypes", hostile);
        tag.m_128347_("ArmyDirX", this.armyDir.f_82479_);
        tag.m_128347_("ArmyDirZ", this.armyDir.f_82481_);
        CompoundTag speeds = new CompoundTag();
        this.learnedSpeeds.forEach((type, v) ->
                speeds.m_128347_(net.minecraft.core.registries.BuiltInRegistries.f_256780_.m_7981_(type).toString(), v));
        tag.m_128365_("LearnedSpeeds", speeds);
        if (this.homePos != null) {
            tag.m_128405_("HomeX", this.homePos.m_123341_());
            tag.m_128405_("HomeY", this.homePos.m_123342_());
            tag.m_128405_("HomeZ", this.homePos.m_123343_());
        }
    }

    /**
     * Reading mirrors the write. A hovering leader gets gravity turned off again, and on the
     * server the team is recreated if the scoreboard lacks it.
     */
    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        if (tag.m_128441_("TeamName")) {
            teamName = tag.m_128461_("TeamName");
        }
        loadSquad(squadAlpha, tag, "SquadAlpha");
        loadSquad(squadBeta, tag, "SquadBeta");
        loadSquad(squadGamma, tag, "SquadGamma");
        loadSquad(squadDelta, tag, "SquadDelta");
        loadSquad(squadBeta2, tag, "SquadBeta2");
        loadSquad(squadGamma2, tag, "SquadGamma2");
        loadSquad(squadDelta2, tag, "SquadDelta2");
        // valueOf throws on a missing or unknown name, which falls back to ENCAMPED.
        try {
            leaderState = LeaderState.valueOf(tag.m_128461_("LeaderState"));
        } catch (Exception e) {
            leaderState = LeaderState.ENCAMPED;
        }
        this.inCombat = tag.m_128471_("InCombat");
        this.returningHome = tag.m_128471_("ReturningHome");
        this.setHovering(tag.m_128471_("LeaderHovering"));
        this.hoverY = tag.m_128459_("HoverY");
        this.commandCooldown = tag.m_128451_("CommandCooldown");
        this.posUpdateTick = tag.m_128451_("PosUpdateTick");
        this.recruitCooldown = tag.m_128451_("RecruitCooldown");
        this.reinforceCooldown = tag.m_128451_("ReinforceCooldown");
        this.combatLockTimer = tag.m_128451_("CombatLockTimer");
        this.leaderRemountCooldown = tag.m_128451_("LeaderRemountCd");
        if (this.leaderHovering) this.m_20242_(true);

        if (teamName != null && !this.m_9236_().f_46443_) {
            ServerLevel sw = (ServerLevel) this.m_9236_();
            Scoreboard scoreboard = sw.m_6188_();

            if (scoreboard.m_83489_(this.teamName) == null) {
                PlayerTeam team = scoreboard.m_83492_(this.teamName);
                team.m_83362_(false);
                team.m_83355_(false);
                team.m_83344_(Team.CollisionRule.PUSH_OTHER_TEAMS);
                scoreboard.m_6546_(this.m_6302_(), team);
            }
        }
        this.hostileTypes.clear();
        // Type 8 selects string elements of the list.
        net.minecraft.nbt.ListTag hostileList = tag.m_128437_("HostileTypes", 8);
        for (int i = 0; i < hostileList.size(); i++) {
            EntityType<?> t = net.minecraft.core.registries.BuiltInRegistries.f_256780_
                    .m_7745_(new ResourceLocation(hostileList.m_128778_(i)));
            if (t != null) this.hostileTypes.add(t);
        }
        this.learnedSpeeds.clear();
        CompoundTag speeds = tag.m_128469_("LearnedSpeeds");
        for (String key : speeds.m_128431_()) {
            EntityType<?> t = net.minecraft.core.registries.BuiltInRegistries.f_256780_
                    .m_7745_(new ResourceLocation(key));
            if (t != null) this.learnedSpeeds.put(t, speeds.m_128459_(key));
        }
        // Ambient timers are not stored; they are randomised again as in the constructor.
        this.squadAmbientCooldowns.clear();
        for (Squad squad : allSquads()) {
            this.squadAmbientCooldowns.put(squad.getType(),
                    this.f_19796_.m_188503_(SQUAD_AMBIENT_INTERVAL));
        }
        // Only X and Z are stored; Y is 0.
        if (tag.m_128441_("ArmyDirX")) {
            this.armyDir = new Vec3(tag.m_128459_("ArmyDirX"), 0, tag.m_128459_("ArmyDirZ"));
        }
        if (tag.m_128441_("HomeX")) {
            this.homePos = new BlockPos(tag.m_128451_("HomeX"),
                    tag.m_128451_("HomeY"), tag.m_128451_("HomeZ"));
        }
    }

    public int m_8100_() { return 800; }

    /**
     * The leader's own m_8032_ does nothing and both sound getters return null; squads trigger
     * sound through members' m_8032_ instead.
     */
    @Override
    public void m_8032_() {}

    protected SoundEvent m_7975_(DamageSource source) {
        return null;
    }

    protected SoundEvent m_5592_() {
        return null;
    }

    protected void m_7355_(BlockPos pos, BlockState state) {}

    /**
     * Roster as a list of UUID strings, in roster order.
     */
    private net.minecraft.nbt.ListTag saveSquad(Squad squad) {
        net.minecraft.nbt.ListTag list = new net.minecraft.nbt.ListTag();
        for (UUID id : squad.getMembersView()) {
            list.add(net.minecraft.nbt.StringTag.m_129297_(id.toString()));
        }
        return list;
    }

    /**
     * Reads only when the key holds a list (type 9) of strings (type 8); otherwise the squad is
     * left unchanged.
     */
    private void loadSquad(Squad squad, CompoundTag tag, String key) {
        if (tag.m_128425_(key, 9)) {
            squad.loadMembersFromNbt(tag.m_128437_(key, 8));
        }
    }

    /**
     * Installs goals without calling the base method: FloatGoal at 0 and SeekWildZombieGoal at 1
     * in f_21345_, and HurtByTargetGoal at 1 in f_21346_.
     */
    protected void m_8099_() {

        this.f_21345_.m_25352_(0, new FloatGoal(this));
        this.f_21345_.m_25352_(1, new SeekWildZombieGoal(this));

        this.f_21346_.m_25352_(1, new HurtByTargetGoal(this));
    }
}
