package com.example.entity;

import com.example.ModConfig;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.MoveControl;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/**
 * MoveControl for horse mobs.
 * <p>
 * Motion model
 * ─────────────
 * Speed rises/falls at a constant rate of speedCap / 40 per tick.
 * The turn rate is limited by a lateral-acceleration bound
 * (a_lat_max = speedCap² / 6), so at low speed the horse can pivot sharply;
 * at high speed it swings wide, naturally producing S-curves when
 * redirecting to a new target.
 * <p>
 * Target handling
 * ───────────────
 * 1. Arrival     → decelerate to zero, character arrives naturally.
 * 2. Overshoot   → naturally arcs back; decelerates when it faces away.
 * 3. Path-stuck  → physically stuck anywhere along the route → project a
 * temporary avoidance point 6 m perpendicular and drive there.
 * Uses real position displacement so it works even when A* keeps
 * returning MOVE_TO while the entity isn't moving (terrain hangs).
 * 4. Goal cleared → operation leaves MOVE_TO → natural stop.
 */
public class HorseMoveControl extends MoveControl {

  // ── Tunable constants ────────────────────────────────────────────────────

  /** Distance (m) that counts as "arrived". */
  private static final double ARRIVE_DIST = 1.0;

  /**
   * Upper bound on the turn per tick (radians).
   */
  private static final double MAX_TURN_RAD = Math.toRadians(30.0);
  private static final double DEADBAND_DEG = 3.0;

  // ── Internal state ───────────────────────────────────────────────────────

  /** Current speed (output to entity, 0–∞). */
  private float currentSpeed = 0;

  /**
   * Most recently computed speed cap (speed modifier × movement speed
   * attribute); drives acceleration, deceleration and turn limits.
   */
  private double currentCap = 0.0;
  private float smoothedYaw = Float.NaN;

  private int stuckTicks = 0;
  private double lastX = 0, lastZ = 0;

  private boolean avoiding = false;
  private double avoidTargetX, avoidTargetZ;
  private int avoidTimer = 0;

  private static final int STUCK_THRESHOLD = 40;
  private static final int AVOID_TIME = 40;
  private static final double AVOID_DIST = 6.0;

  // ── Constructor ──────────────────────────────────────────────────────────

  public HorseMoveControl(Mob mob) {
    super(mob);
  }

  // ── Public API ───────────────────────────────────────────────────────────

  public float getSpeedRatio() {
    // Written as a negated comparison so a NaN cap also yields 0 instead of a NaN ratio.
    if (!(currentCap > 0.0001))
      return 0f;
    return Mth.m_14036_((float) (currentSpeed / currentCap), 0f, 1f);
  }

  // ── Core update ──────────────────────────────────────────────────────────

  @Override
  public void m_8126_() {
    if (this.f_24981_ != Operation.MOVE_TO) {
      decelerateToStop();
      resetStuck();
      // A detour ends with its goal, so the next move target is driven to, not the old point.
      avoiding = false;
      return;
    }

    // ── Stuck detection (real displacement, not getDeltaMovement) ─────────
    double displacementSq = (this.f_24974_.m_20185_() - lastX) * (this.f_24974_.m_20185_() - lastX) +
        (this.f_24974_.m_20189_() - lastZ) * (this.f_24974_.m_20189_() - lastZ);
    lastX = this.f_24974_.m_20185_();
    lastZ = this.f_24974_.m_20189_();

    // Only counts as stuck while the commanded speed is above 0.08 and the horse moved less than
    // 0.01 blocks this tick; any tick with real motion resets the counter.
    if (currentSpeed > 0.08f && displacementSq < 0.01 * 0.01) {
      stuckTicks++;
    } else {
      resetStuck();
    }

    // ── Avoidance target (physically stuck → project new point 6 m away) ──
    if (avoiding) {
      avoidTimer--;
      // Cancel early once physically moving (> 0.1 blocks/tick)
      if (avoidTimer <= 0 || displacementSq > 0.01) {
        avoiding = false;
      } else {
        driveToPoint(avoidTargetX, avoidTargetZ,
            this.f_24978_ * this.f_24974_.m_21133_(Attributes.f_22279_));
        return;
      }
    }

    // With STUCK_THRESHOLD 40, avoidance begins on the 41st consecutive stuck tick; startAvoidance
    // clears stuckTicks so it does not retrigger at once.
    if (stuckTicks > STUCK_THRESHOLD) {
      startAvoidance();
      if (avoiding) {
        driveToPoint(avoidTargetX, avoidTargetZ,
            this.f_24978_ * this.f_24974_.m_21133_(Attributes.f_22279_));
        return;
      }
    }

    // ── Read movement parameters ──────────────────────────────────────────
    currentCap = this.f_24978_ * this.f_24974_.m_21133_(Attributes.f_22279_);
    // Equal accel and decel of cap/40 mean a full stop or full start takes 40 ticks; with a cap of
    // 0.3, each tick changes speed by 0.0075.
    double accel = currentCap / ModConfig.CAVALRY_ACCEL_TIME;
    double decel = currentCap / ModConfig.CAVALRY_DECEL_TIME;

    // ── Direction toward path node ────────────────────────────────────────
    double dx = this.f_24975_ - this.f_24974_.m_20185_();
    double dz = this.f_24977_ - this.f_24974_.m_20189_();
    double dist = Math.sqrt(dx * dx + dz * dz);

    float rawYaw = (float) (Mth.m_14136_(dz, dx) * 180.0 / Math.PI) - 90.0f;
    if (Float.isNaN(smoothedYaw))
      smoothedYaw = rawYaw;

    float yawDelta = Mth.m_14177_(rawYaw - smoothedYaw);
    // Blends 40% of the wrapped heading error each tick; wrapping first keeps a jump across ±180°
    // from spinning the long way round.
    smoothedYaw = Mth.m_14177_(smoothedYaw + yawDelta * 0.4f);

    // ── Obstacle scan ─────────────────────────────────────────────────────
    double probeDist = 2.0 + currentSpeed * 40 * 0.5;
    float safeYaw = findSafeYaw(smoothedYaw, probeDist);

    // NaN means every probed heading was dangerous, so the horse stops rather than pick a
    // hazardous direction.
    if (Float.isNaN(safeYaw)) {
      decelerateToStop();
      return;
    }

    float yawErr = Mth.m_14177_(safeYaw - this.f_24974_.m_146908_());
    double absErrDeg = Math.abs(yawErr);

    // ── Arrival ───────────────────────────────────────────────────────────
    if (dist < ARRIVE_DIST) {
      if (absErrDeg > 5.0) {
        // 到达后原地转向面对目标，同时保持减速停止
        final double PIVOT = Math.toRadians(ModConfig.HORSE_PIVOT_RATE); // 固定低转速
        float turn = (float) Mth.m_14008_(yawErr * 0.35f * 0.017453292f, -PIVOT, PIVOT);
        float newYaw = this.f_24974_.m_146908_() + turn * 57.29578f;
        this.f_24974_.m_146922_(newYaw);
        this.f_24974_.f_20885_ = newYaw;
        this.f_24974_.f_20883_ = newYaw;
        decelerateToStop();
      } else {
        decelerateToStop();
      }
      return;
    }

    // ── Speed target ──────────────────────────────────────────────────────
    double steerFactor;
    if (absErrDeg <= 10.0)
      steerFactor = 1.0;
    else if (absErrDeg <= 45.0)
      steerFactor = 1.0 - (absErrDeg - 10.0) / 35.0 * 0.95;
    else
      steerFactor = 0.0;

    // Highest speed from which constant decel still stops within dist (v = sqrt(2·a·d)); with
    // decel 0.0075 and dist 6, about 0.3.
    double brakeSpeed = Math.sqrt(2.0 * decel * dist);
    double targetSpeed = currentCap * steerFactor;
    if (brakeSpeed < targetSpeed)
      targetSpeed = brakeSpeed;

    if (currentSpeed < targetSpeed)
      currentSpeed = (float) Math.min(currentSpeed + accel, targetSpeed);
    else
      currentSpeed = (float) Math.max(currentSpeed - decel, targetSpeed);

    // ── Yaw（肩角） ─────────────────────────────────────────────────────────
    // 用「侧向加速度 a_lat = cap² / 6」限制转向：
    // 慢速时允许的角速度更大——这样小圈转身比高速贴边曲线更顺。
    // 死区单独处理：误差 < DEADBAND_DEG 时不修正航向，让身体顺着滑行方向走一段小弧。
    double maxLateralAccel = (currentCap * currentCap) / ModConfig.CAVALRY_TURN_RADIUS;
    double maxTurnRad;
    if (currentSpeed > 0.02f) {
      // 允许角速度最低抬升到 ~5°/tick：慢速时给充分的微调空间
      maxTurnRad = Math.max(maxLateralAccel / currentSpeed, Math.toRadians(5.0));
    } else {
      maxTurnRad = Math.toRadians(5.0);
    }
    maxTurnRad = Math.min(maxTurnRad, MAX_TURN_RAD);

    // Within 3 m the turn limit shrinks linearly with distance, bottoming at half at 1.5 m or
    // less, to damp circling around the node.
    if (dist < 3.0) {
      double t = dist / 3.0;
      maxTurnRad *= Mth.m_14008_(t, 0.5, 1.0);
    }

    // 0.35 is a proportional gain on the error in radians, clamped to maxTurnRad; errors under
    // DEADBAND_DEG apply no correction.
    float turn = (absErrDeg < DEADBAND_DEG)
        ? 0.0f
        : (float) Mth.m_14008_(yawErr * 0.35f * 0.017453292f, -maxTurnRad, maxTurnRad);

    float newYaw = this.f_24974_.m_146908_() + turn * 57.29578f;
    this.f_24974_.m_146922_(newYaw);
    // Head and body yaw are set to the same value as the entity yaw so the model does not visibly
    // twist against its heading.
    this.f_24974_.f_20885_ = newYaw;
    this.f_24974_.f_20883_ = newYaw;

    this.f_24974_.m_7910_(currentSpeed);
    this.f_24974_.m_21564_(1f);
  }

  // ── Avoidance ────────────────────────────────────────────────────────────

  /**
   * Drive straight toward a temporary avoidance point at the given speed;
   * avoidance ends once within 0.5 m of the point.
   */
  private void driveToPoint(double tx, double tz, double speedCap) {
    double dx = tx - this.f_24974_.m_20185_();
    double dz = tz - this.f_24974_.m_20189_();
    double dist = Math.sqrt(dx * dx + dz * dz);

    // Avoidance also ends here, so the next tick resumes normal steering toward the path node.
    if (dist < 0.5) {
      // tight radius — let A* take over fully
      avoiding = false;
      decelerateToStop();
      return;
    }

    float yaw = (float) (Mth.m_14136_(dz, dx) * 180.0 / Math.PI) - 90.0f;
    this.f_24974_.m_146922_(yaw);
    this.f_24974_.f_20885_ = yaw;
    this.f_24974_.f_20883_ = yaw;

    // Detour runs at full cap immediately, bypassing the acceleration ramp and the obstacle scan.
    this.f_24974_.m_7910_((float) speedCap);
    this.f_24974_.m_21564_(1f);
  }

  private void startAvoidance() {
    avoiding = true;
    avoidTimer = AVOID_TIME;

    // Perpendicular to current heading, random left/right
    boolean turnLeft = this.f_24974_.m_217043_().m_188499_();
    float avoidYaw = this.f_24974_.m_146908_() + (turnLeft ? -90f : 90f);
    float avoidRad = avoidYaw * 0.017453292f;

    // Same sin/cos convention as isDanger: yaw 0 points toward +Z, and ±90° gives a point 6 blocks
    // to the side.
    avoidTargetX = this.f_24974_.m_20185_() - Mth.m_14031_(avoidRad) * AVOID_DIST;
    avoidTargetZ = this.f_24974_.m_20189_() + Mth.m_14089_(avoidRad) * AVOID_DIST;

    stuckTicks = 0;
  }

  // ── Helpers ──────────────────────────────────────────────────────────────

  private void resetStuck() {
    stuckTicks = 0;
  }

  private void decelerateToStop() {
    if (currentSpeed > 0f) {
      // Falls back to a cap of 0.3 when no cap was ever computed, so a moving horse still stops in
      // finite time.
      double cap = currentCap > 0.0001 ? currentCap : 0.3;
      currentSpeed = (float) Math.max(0, currentSpeed - cap / ModConfig.CAVALRY_DECEL_TIME);
      this.f_24974_.m_7910_(currentSpeed);
      // Movement input drops to 0 once speed is at or below 0.01, even before speed reaches
      // exactly zero.
      this.f_24974_.m_21564_(currentSpeed > 0.01f ? 1f : 0f);
    } else {
      this.f_24974_.m_7910_(0f);
      this.f_24974_.m_21564_(0f);
    }
  }

  private float findSafeYaw(float desiredYaw, double probeDist) {
    if (!isDanger(desiredYaw, probeDist))
      return desiredYaw;
    // Tries progressively wider deflections, alternating sides, so the smallest safe detour from
    // the desired heading wins.
    float[] offsets = { 20, -20, 45, -45, 70, -70, 100, -100 };
    for (float off : offsets) {
      if (!isDanger(desiredYaw + off, probeDist))
        return desiredYaw + off;
    }
    return Float.NaN;
  }

  /**
   * Dangerous = a hazardous fluid or hazard block in the body space at the
   * probe point, OR no solid surface to land on within 3 blocks below.
   */
  private boolean isDanger(float yawDeg, double dist) {
    float rad = yawDeg * 0.017453292f;
    double px = this.f_24974_.m_20185_() - Mth.m_14031_(rad) * dist;
    double pz = this.f_24974_.m_20189_() + Mth.m_14089_(rad) * dist;
    // Probe uses the entity's own block Y, so steps up or down at the probe point are only seen
    // through the 1–3 block ground scan.
    int by = this.f_24974_.m_146904_();

    BlockPos.MutableBlockPos mpos = new BlockPos.MutableBlockPos(px, by, pz);
    // Body space: feet-level block and the one above
    for (int dy = 0; dy <= 1; dy++) {
      mpos.m_142448_(by + dy);
      BlockState s = this.f_24974_.m_9236_().m_8055_(mpos);
      // Hazardous fluid or hazard block — never walk into it
      if (s.m_60819_().m_205070_(FluidTags.f_13132_) || s.m_60713_(Blocks.f_50083_))
        return true;
    }

    // Ground scan: walk down 1–3 blocks; the first solid top face is a
    // landing surface unless fluid is found first.
    for (int dy = 1; dy <= 3; dy++) {
      mpos.m_142448_(by - dy);
      BlockState s = this.f_24974_.m_9236_().m_8055_(mpos);
      if (s.m_60783_(this.f_24974_.m_9236_(), mpos, Direction.UP))
        return false; // solid surface
      if (s.m_60819_().m_205070_(FluidTags.f_13132_))
        return true; // hazardous fluid
    }
    // No solid top face within 3 blocks below counts as a drop and is treated as danger.
    return true;
  }
}
