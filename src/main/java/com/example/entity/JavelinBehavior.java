package com.example.entity;

import com.example.ModConfig;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.ThrownTrident;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.armortrim.ArmorTrim;
import net.minecraft.world.item.armortrim.TrimMaterials;
import net.minecraft.world.item.armortrim.TrimPatterns;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * Spearman / JavelinBehavior (Tier 1-4).
 *
 * <h2>Gameplay overview</h2>
 * <p>This class implements the tiered unit that throws tridents at its target.
 * Tier progression affects armor and whether a shield is carried; tier 4 tridents
 * have a small chance to be explosive.
 *
 * <h2>Targeting strategy</h2>
 * <ul>
 *   <li>Ignores dead targets and players in creative or spectator mode.</li>
 *   <li>Smoothly tracks target velocity for lead-shot prediction.</li>
 *   <li>Throws projectiles with ballistic simulation when target is >12 blocks away.</li>
 *   <li>Switches to direct-line shooting when target is within 12 blocks.</li>
 * </ul>
 *
 * <h2>Formation / movement</h2>
 * <p>When a threat comes closer than 8 blocks, this unit backs away from it (defending
 * state) and keeps defending until the threat is at least 9.5 blocks away.
 *
 * <h2>Key performance notes</h2>
 * <ul>
 *   <li>Threat scan is hash-phased (every other tick) so units don't all scan on the same tick.</li>
 *   <li>Leader resolution is cached for 10 ticks to avoid repeated ServerLevel lookups.</li>
 *   <li>Ballistic angle calculation uses a quantized cache with bucket sizes
 *       (0.5 block distance, 0.5 Y-distance, 0.01 velocity), cleared at 4096 entries.</li>
 *   <li>Active trident deque per dimension is capped at 512 entries; the oldest are discarded.</li>
 * </ul>
 */
public class JavelinBehavior implements CombatBehavior {

    /** Max live trident projectiles to track per dimension (soft performance cap). */
    private static final int MAX_TRACKED_TRIDENTS = 512;
    /**
     * Keyed by dimension so the 512 cap applies per level; the map is static and shared by every
     * JavelinBehavior instance, with no locking.
     */
    private static final Map<ResourceKey<Level>, Deque<ThrownTrident>> ACTIVE_TRIDENTS_BY_DIMENSION = new HashMap<>();

    /** Previous-tick target position for smoothed velocity tracking. */
    private Vec3 lastTargetPos = null;
    /** UUID of the entity we last tracked for velocity; null means no tracking. */
    private UUID lastVelTargetId = null;

    /** Exponentially smoothed target velocity: v = 0.7*v_old + 0.3*v_new.
     *  Dampens jitter from noisy velocity readings while preserving trend detection. */
    private Vec3 targetVelSmoothed = Vec3.f_82478_;

    // ── Leader resolve cache ─────────────────────────────────────────────────
    /** Cached reference to the commander leader entity (10-tick lifetime).
     *  Reduces ServerLevel.getEntity lookups on every tick. */
    private ZombieLeaderEntity cachedLeader = null;
    private int leaderCacheTimer = 0;

    /** Resolves the leader commander entity with a 10-tick cache.
     *  Returns null if no commander is assigned or the commander is invalid. */
    private ZombieLeaderEntity resolveLeader(ArmyZombieEntity soldier) {
        if (soldier.commanderId == null) { cachedLeader = null; return null; }
        // The cache is used only while it still points at the same live, unremoved commander; on a
        // miss it looks the entity up again.
        if (cachedLeader != null && leaderCacheTimer > 0
                && cachedLeader.m_6084_() && !cachedLeader.m_213877_()
                && cachedLeader.m_20148_().equals(soldier.commanderId)) {
            leaderCacheTimer--;
            return cachedLeader;
        }
        // Re-resolve from server level entity registry
        Entity cmd =
            ((ServerLevel) soldier.m_9236_())
                .m_8791_(soldier.commanderId);
        // A UUID that resolves to a non-leader entity or to none stores null and still resets the
        // timer, so the failed lookup is not repeated for 10 ticks.
        cachedLeader = (cmd instanceof ZombieLeaderEntity l) ? l : null;
        leaderCacheTimer = 10;
        return cachedLeader;
    }

    // ── Threat scan cache ────────────────────────────────────────────────────
    private LivingEntity cachedThreat = null;
    /** Hash-derived phase (0 or 1) so threat scans of different units are
     *  spread across alternating ticks. */
    private int threatScanPhase = -1;

    @Override
    public void applyEquipment(ArmyZombieEntity soldier, int tier) {
        // Armor never drops
        soldier.m_21409_(EquipmentSlot.HEAD,  0.0f);
        soldier.m_21409_(EquipmentSlot.CHEST, 0.0f);
        soldier.m_21409_(EquipmentSlot.LEGS,  0.0f);
        soldier.m_21409_(EquipmentSlot.FEET,  0.0f);

        // Tiers other than 1-4 equip nothing, but the armor drop chances above are still set to
        // zero.
        switch (tier) {
            case 1 -> {
                // Tier 1 armor set + trident, no drops.
                soldier.m_8061_(EquipmentSlot.HEAD,  new ItemStack(Items.f_42468_));
                soldier.m_8061_(EquipmentSlot.CHEST, new ItemStack(Items.f_42469_));
                soldier.m_8061_(EquipmentSlot.LEGS,  new ItemStack(Items.f_42470_));
                soldier.m_8061_(EquipmentSlot.FEET,  new ItemStack(Items.f_42471_));
                soldier.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(Items.f_42713_));
                soldier.m_21409_(EquipmentSlot.MAINHAND, 0.0f);
            }
            case 2 -> {
                // Tier 2 armor set + trident.
                soldier.m_8061_(EquipmentSlot.HEAD,  new ItemStack(Items.f_42472_));
                soldier.m_8061_(EquipmentSlot.CHEST, new ItemStack(Items.f_42473_));
                soldier.m_8061_(EquipmentSlot.LEGS,  new ItemStack(Items.f_42474_));
                soldier.m_8061_(EquipmentSlot.FEET,  new ItemStack(Items.f_42475_));
                soldier.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(Items.f_42713_));
                soldier.m_21409_(EquipmentSlot.MAINHAND, 0.0f);
            }
            case 3 -> {
                // Tier 3 armor set + trident + shield.
                soldier.m_8061_(EquipmentSlot.HEAD,  new ItemStack(Items.f_42480_));
                soldier.m_8061_(EquipmentSlot.CHEST, new ItemStack(Items.f_42481_));
                soldier.m_8061_(EquipmentSlot.LEGS,  new ItemStack(Items.f_42482_));
                soldier.m_8061_(EquipmentSlot.FEET,  new ItemStack(Items.f_42483_));
                soldier.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(Items.f_42713_));
                soldier.m_8061_(EquipmentSlot.OFFHAND, new ItemStack(Items.f_42740_));
                soldier.m_21409_(EquipmentSlot.MAINHAND, 0.0f);
                soldier.m_21409_(EquipmentSlot.OFFHAND,  0.0f);
            }
            case 4 -> {
                // Rib-trimmed tier 3 set + trident + shield, 5% explosive trident chance.
                RegistryAccess registryAccess = soldier.m_9236_().m_9598_();
                ArmorTrim redstoneRibTrim = new ArmorTrim(
                    registryAccess.m_175515_(Registries.f_266076_).m_203636_(TrimMaterials.f_265870_).orElseThrow(),
                    registryAccess.m_175515_(Registries.f_266063_).m_203636_(TrimPatterns.f_266089_).orElseThrow()
                );
                ItemStack helmet = new ItemStack(Items.f_42480_);
                ArmorTrim.m_266570_(registryAccess, helmet, redstoneRibTrim);
                soldier.m_8061_(EquipmentSlot.HEAD, helmet);

                ItemStack chestplate = new ItemStack(Items.f_42481_);
                ArmorTrim.m_266570_(registryAccess, chestplate, redstoneRibTrim);
                soldier.m_8061_(EquipmentSlot.CHEST, chestplate);

                ItemStack leggings = new ItemStack(Items.f_42482_);
                ArmorTrim.m_266570_(registryAccess, leggings, redstoneRibTrim);
                soldier.m_8061_(EquipmentSlot.LEGS, leggings);

                ItemStack boots = new ItemStack(Items.f_42483_);
                ArmorTrim.m_266570_(registryAccess, boots, redstoneRibTrim);
                soldier.m_8061_(EquipmentSlot.FEET, boots);

                soldier.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(Items.f_42713_));
                soldier.m_8061_(EquipmentSlot.OFFHAND, new ItemStack(Items.f_42740_));
                soldier.m_21409_(EquipmentSlot.MAINHAND, 0.0f);
                soldier.m_21409_(EquipmentSlot.OFFHAND,  0.0f);
            }
        }
    }

    @Override
    public void onTickStart(ArmyZombieEntity soldier) {
        // Track target velocity each tick so throwTrident can apply
        // lead-shot prediction when firing.
        LivingEntity target = soldier.m_5448_();
        if (target != null && target.m_6084_()
                && !(target instanceof Player p && (p.m_7500_() || p.m_5833_()))) {
            trackTargetVelocity(target);
        }
    }

    @Override
    public void onTickEnd(ArmyZombieEntity soldier) {
        // Face and fire at target
        handleJavelinAttack(soldier);
    }

    private void handleJavelinAttack(ArmyZombieEntity soldier) {
        // ── Threat response: a threat inside the melee shell → back off.
        // If we were already in defending state, keep the detection range wide
        // (9.5 blocks) so we don't snap into attack mode when a threat is
        // between 8 and 9.5 blocks away.
        boolean wasDefending = soldier.defending;
        // Cleared every tick and set again only while a threat stays close; the previous value is
        // read first for hysteresis.
        soldier.defending = false;
        LivingEntity nearest = nearestThreatThrottled(soldier, 9.5);
        if (nearest != null) {
            double nd = soldier.m_20270_(nearest);
            // Once threatened, stay defending until the threat has moved past 9.5 blocks.
            // New entries into the 8-block melee range also trigger defense.
            boolean tooClose = nd < ModConfig.JAVELIN_MIN_RANGE || (wasDefending && nd < 9.5);
            if (tooClose) {
                soldier.defending = true;

                // ── Defense override: stop attack-move, look at threat ──
                soldier.m_21573_().m_26573_();
                soldier.m_21563_().m_24960_(nearest, 30.0F, 30.0F);

                // Rotate body toward the threat so model matches look direction.
                double dx = nearest.m_20185_() - soldier.m_20185_();
                double dz = nearest.m_20189_() - soldier.m_20189_();
                float yaw = (float) (Math.atan2(dz, dx) * (180.0 / Math.PI)) - 90.0f;
                soldier.m_146922_(yaw);
                soldier.m_5616_(yaw);
                soldier.m_5618_(yaw);

                // Drift away from threat.
                Vec3 away = soldier.m_20182_().m_82546_(nearest.m_20182_());
                // When both are almost at the same spot, normalizing would be unstable, so a
                // random horizontal direction is used instead.
                if (away.m_82556_() < 1.0e-2) {
                    away = new Vec3(soldier.m_217043_().m_188500_() - 0.5f, 0,
                                    soldier.m_217043_().m_188500_() - 0.5f);
                }
                away = away.m_82541_();
                Vec3 vel = soldier.m_20184_();
                soldier.m_20334_(away.f_82479_ * 0.08, vel.f_82480_, away.f_82481_ * 0.08);
                // Returning here means no trident is thrown while defending, and the cooldown
                // keeps its value.
                return;
            }
        }

        LivingEntity target = soldier.m_5448_();
        boolean hasValidTarget = target != null && target.m_6084_()
            && !(target instanceof Player p && (p.m_7500_() || p.m_5833_()));
        if (!hasValidTarget) return;
        double dist = soldier.m_20270_(target);
        // The cooldown is only reset after a throw; it is counted down outside this class.
        if (dist <= ModConfig.JAVELIN_MAX_RANGE && soldier.attackCooldown <= 0) {
            throwTrident(soldier, target);
            soldier.attackCooldown = 40; // 2s
        }
    }

    // ── Threat-scan throttle ─────────────────────────────────────────────────

    private LivingEntity nearestThreatThrottled(ArmyZombieEntity soldier, double range) {
        // Phase-based throttle staggers threat scans across units so they don't all fire the same tick.
        if (threatScanPhase < 0) {
            // floorMod keeps the phase at 0 or 1 even when hashCode is negative.
            threatScanPhase = Math.floorMod(soldier.m_20148_().hashCode(), 2);
        }
        // Also rescans off-phase if the cached threat died or was removed, so a stale entity is
        // never returned.
        if (Math.floorMod(soldier.f_19797_ + threatScanPhase, 2) == 0
                || cachedThreat == null || !cachedThreat.m_6084_() || cachedThreat.m_213877_()) {
            cachedThreat = findNearestThreat(soldier, range);
        }
        return cachedThreat;
    }

    private LivingEntity findNearestThreat(ArmyZombieEntity soldier, double range) {
        LivingEntity best = null;
        double bestDist = Double.MAX_VALUE;
        for (LivingEntity e : soldier.m_9236_().m_6443_(
                LivingEntity.class,
                soldier.m_20191_().m_82400_(range),
                candidate -> isValidThreat(soldier, candidate))) {
            double d = soldier.m_20280_(e);
            if (d < bestDist) { bestDist = d; best = e; }
        }
        return best;
    }

    private boolean isValidThreat(ArmyZombieEntity soldier, LivingEntity e) {
        if (e == soldier) return false;
        if (!e.m_6084_() || e.m_213877_()) return false;
        if (e instanceof ArmyZombieEntity || e instanceof ZombieLeaderEntity) return false;
        // Players in creative or spectator mode are never threats.
        if (e instanceof Player p && (p.m_7500_() || p.m_5833_())) return false;
        // Self-defense: whoever attacked us within 200 ticks counts regardless of the leader's hostile list.
        if (e == soldier.m_21188_() && soldier.f_19797_ - soldier.m_21213_() < 200) return true;
        // Without a leader, only recent attackers count as threats.
        ZombieLeaderEntity leader = resolveLeader(soldier);
        return leader != null && leader.isHostileType(e.m_6095_());
    }

    // ── Trident throwing + velocity-informed leading shot ─────────────────────

    private void throwTrident(ArmyZombieEntity soldier, LivingEntity target) {
        int tier = soldier.getEquipmentTier();
        // The explosive roll happens once per throw, only from tier 4 up, with a 5% chance.
        boolean explosive = tier >= 4 && soldier.m_217043_().m_188501_() < 0.05f;

        ArmyTridentEntity trident = new ArmyTridentEntity(
                soldier.m_9236_(), soldier, new ItemStack(Items.f_42713_));
        trident.setSpearTier(tier);
        trident.setCommanderId(soldier.commanderId);
        trident.setExplosive(explosive);
        trident.m_6034_(soldier.m_20185_(),
                        soldier.m_20188_() - 0.1D,
                        soldier.m_20189_());

        // velocity selection is **distance-dependent**:
        //   d <= 12   → 1.5 (direct aim)
        //   d <= 40   → 1.5 (ballistic aim)
        //   d > 40    → 2.4 (ballistic aim)
        double dx0 = target.m_20185_() - soldier.m_20185_();
        double dz0 = target.m_20189_() - soldier.m_20189_();
        double distNow = Math.sqrt(dx0 * dx0 + dz0 * dz0);
        // Distance is horizontal only; the 12 and 40 thresholds ignore height difference.
        boolean direct = distNow <= ModConfig.JAVELIN_DIRECT_RANGE;
        float velocity;
        if (direct) velocity = 1.5F;
        else if (distNow <= ModConfig.JAVELIN_LOB_SWITCH_DIST) velocity = 1.5F;
        else velocity = 2.4F;
        // Rough flight-time estimate for both branches (used by lead-shot):
        // flat launch for the direct branch, 45° for the ballistic one.
        double flightTime = direct
            ? estimateFlightTime(distNow, velocity, 0.0)
            : estimateFlightTime(distNow, velocity, 45.0);

        // Lead the shot: target position plus the smoothed velocity over
        // 80% of the estimated flight time.
        double leadTime = flightTime * ModConfig.JAVELIN_LEAD_FACTOR;
        double px = target.m_20185_() + targetVelSmoothed.f_82479_ * leadTime;
        double pz = target.m_20189_() + targetVelSmoothed.f_82481_ * leadTime;
        double py = target.m_20227_(0.5);

        // Volley offset shift: spread by leader's javelinCount to prevent clumping.
        Vec3 offset = computeVolleyOffset(soldier);
        double tx = px + offset.f_82479_;
        double tz = pz + offset.f_82481_;
        double ty = py;

        double dx = tx - soldier.m_20185_();
        double dy = ty - soldier.m_20188_();
        double dz = tz - soldier.m_20189_();
        double horizontalDist = Math.sqrt(dx * dx + dz * dz);

        Vec3 aim;
        if (direct) {
            // Straight-line aim raised to compensate for gravity drop ≈ 0.025·t².
            double dropComp = 0.025 * flightTime * flightTime;
            aim = new Vec3(dx, dy + dropComp, dz).m_82541_();
        } else {
            aim = calculateBallisticAim(dx, dy, dz, horizontalDist, velocity);
        }
        trident.m_6686_(aim.f_82479_, aim.f_82480_, aim.f_82481_,
                        velocity, 0.0F);

        soldier.m_9236_().m_7967_(trident);
        // Register this trident in the per-dimension cap.
        trackTrident(soldier, trident);
        // Swing animation
        soldier.m_6674_(InteractionHand.MAIN_HAND);
    }

    // ── Volley offset ─────────────────────────────────────────────────────────

    private Vec3 computeVolleyOffset(ArmyZombieEntity soldier) {
        int n = 1;
        ZombieLeaderEntity leader = resolveLeader(soldier);
        if (leader != null) n = Math.max(1, leader.getJavelinCount());
        if (n <= 1) return Vec3.f_82478_;

        // Example: 5 javelins gives a 3×3 grid with cells centred on -1, 0 and +1 blocks.
        int grid = (int) Math.ceil(Math.sqrt(n));
        // Each soldier gets a fixed grid cell from its UUID hash. Different soldiers can hash to
        // the same cell; the ±0.3 random jitter still spreads them.
        int idx = Math.floorMod(soldier.m_20148_().hashCode(), grid * grid);
        int gx = idx % grid;
        int gz = idx / grid;
        double cell = 1.0;
        double ox = (gx - (grid - 1) / 2.0) * cell + (soldier.m_217043_().m_188500_() - 0.5) * 0.6;
        double oz = (gz - (grid - 1) / 2.0) * cell + (soldier.m_217043_().m_188500_() - 0.5) * 0.6;
        return new Vec3(ox, 0, oz);
    }

    // ── Smoothed target velocity tracking ─────────────────────────────────────

    private void trackTargetVelocity(LivingEntity target) {
        // A new target starts with zero velocity; only from the second tick on the same UUID is a
        // delta blended in.
        if (lastVelTargetId == null || !lastVelTargetId.equals(target.m_20148_())) {
            lastVelTargetId = target.m_20148_();
            lastTargetPos = target.m_20182_();
            targetVelSmoothed = Vec3.f_82478_;
            return;
        }
        Vec3 cur = target.m_20182_();
        Vec3 inst = cur.m_82546_(lastTargetPos);
        lastTargetPos = cur;

        // Discard spikes from teleports, pearl throws, large knockbacks.
        if (inst.m_82556_() > 4.0) {
            targetVelSmoothed = Vec3.f_82478_;
            return;
        }
        // Exponential decay weight 0.7 gives ~2-tick half-life.
        targetVelSmoothed = targetVelSmoothed.m_82490_(0.7).m_82549_(inst.m_82490_(0.3));
    }

    // ── Trident tracking registry ──────────────────────────────────────────────

    private void trackTrident(ArmyZombieEntity soldier, ThrownTrident trident) {
        Deque<ThrownTrident> queue = ACTIVE_TRIDENTS_BY_DIMENSION.computeIfAbsent(
            soldier.m_9236_().m_46472_(), k -> new ArrayDeque<>()
        );
        queue.addLast(trident);
        // Prune dead entries from head.
        while (!queue.isEmpty()
                && (queue.peekFirst().m_213877_() || !queue.peekFirst().m_6084_())) {
            queue.pollFirst();
        }
        // Soft cap: discard the oldest tridents.
        while (queue.size() > MAX_TRACKED_TRIDENTS) {
            ThrownTrident oldest = queue.pollFirst();
            // Tridents over the cap are discarded from the world, not only dropped from tracking.
            if (oldest != null && !oldest.m_213877_()) oldest.m_146870_();
        }
        // Removing the empty deque stops the map keeping keys for dimensions with no tridents.
        if (queue.isEmpty()) {
            ACTIVE_TRIDENTS_BY_DIMENSION.remove(soldier.m_9236_().m_46472_());
        }
    }

    // ── Ballistic simulation ───────────────────────────────────────────────────

    /**
     * Quick estimate of horizontal flight time for a given elevation angle, used only
     * to compute the target-position lead offset. Capped at 40 ticks.
     */
    private double estimateFlightTime(double horizontalDist, float velocity, double angleDeg) {
        // Only the horizontal component is integrated; gravity is ignored here.
        double v = velocity * Math.cos(Math.toRadians(angleDeg));
        double covered = 0;
        for (int t = 1; t <= 40; t++) {
            covered += v;
            // Returns whole ticks. Example: 1.5 blocks/tick flat over 10 blocks covers 1.5, 2.985,
            // ... and passes 10 at tick 7.
            if (covered >= horizontalDist) return t;
            v *= 0.99; // MC projectile horizontal drag
        }
        return 40;
    }

    /** Cache of simulated best-angle results for ballistic calculation. */
    private static final Map<Long, Double> BALLISTIC_ANGLE_CACHE = new HashMap<>();
    /** Hard limit on ballistic cache size; cleared when full to avoid unbounded growth. */
    private static final int BALLISTIC_CACHE_MAX = 4096;

    private Vec3 calculateBallisticAim(double dx, double dy, double dz, double horizontalDist, float velocity) {
        // horizontalDist is never zero here, because only targets more than 12 blocks away take
        // the ballistic path.
        final double hx = dx / horizontalDist;
        final double hz = dz / horizontalDist;
        // Cache the best angle for given (hD, dy, velocity) buckets (0.5, 0.5, 0.01)
        long dBucket = Math.round(horizontalDist * 2);
        // The +1024 offset keeps typical negative height differences non-negative before masking;
        // dy far outside about ±512 blocks wraps and can share keys.
        long yBucket = Math.round(dy * 2) + 1024;
        long vBucket = Math.round(velocity * 100);
        // Packs the three buckets into one long: velocity in the low 8 bits, Y (offset by 1024,
        // masked to 14 bits) in bits 8-21, distance from bit 22 up. Example: hD 20.3, dy -1.2, v
        // 1.5 gives buckets 41, 1022, 150.
        long key = (dBucket << 22) | ((yBucket & 0x3FFF) << 8) | (vBucket & 0xFF);
        Double cached = BALLISTIC_ANGLE_CACHE.get(key);
        double bestAngle;
        if (cached != null) {
            bestAngle = cached;
        } else {
            // Sweep 25°–85° in 0.75° steps and keep the angle whose arc passes closest to the target height.
            bestAngle = simulateBestAngle(dy, horizontalDist, velocity);
            // Clears the whole cache instead of evicting, so after reaching 4096 entries every
            // angle is recomputed once more.
            if (BALLISTIC_ANGLE_CACHE.size() >= BALLISTIC_CACHE_MAX) BALLISTIC_ANGLE_CACHE.clear();
            BALLISTIC_ANGLE_CACHE.put(key, bestAngle);
        }
        // Unit aim vector: the horizontal part is cos(angle) split along the (hx, hz) direction,
        // and the vertical part is sin(angle).
        return new Vec3(Math.cos(bestAngle) * hx, Math.sin(bestAngle), Math.cos(bestAngle) * hz);
    }

    private static double simulateBestAngle(double dy, double horizontalDist, float velocity) {
        double bestAngle = Math.toRadians(45);
        double bestError = Double.MAX_VALUE;
        // 81 samples from 25° to 85° in 0.75° steps; if no sample reaches the target distance, the
        // 45° default is kept.
        for (int i = 0; i <= 80; i++) {
            double angle = Math.toRadians(25 + i * (60.0 / 80.0));
            double vh = velocity * Math.cos(angle);
            double vy = velocity * Math.sin(angle);
            double ph = 0, py = 0;
            double prevPh = 0, prevPy = 0;
            for (int tick = 0; tick < 150; tick++) {
                ph += vh; py += vy;
                // Interpolates the height at the exact crossing point between the two ticks, so a
                // coarse tick step does not skew the error.
                if (ph >= horizontalDist && prevPh < horizontalDist) {
                    double ratio = (horizontalDist - prevPh) / (ph - prevPh);
                    double hitY = prevPy + (py - prevPy) * ratio;
                    double error = Math.abs(hitY - dy);
                    if (error < bestError) { bestError = error; bestAngle = angle; }
                    break;
                }
                prevPh = ph; prevPy = py;
                vh *= 0.99;
                // Per tick, gravity 0.05 is subtracted and then drag 0.99 applied, which matches
                // the order used in the simulation loop.
                vy = (vy - 0.05) * 0.99;
                // Stops falling arcs early: once the projectile is 30 blocks below launch, that
                // angle cannot reach the target.
                if (py < -30) break;
            }
        }
        return bestAngle;
    }
}
