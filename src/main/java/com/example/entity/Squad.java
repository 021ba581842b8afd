/*
 * Keeps one squad's member list and works out where the squad and each member should stand around
 * a leader. Each call to calculatePositions sets the squad centre (patrolTarget) and facing from
 * the leader, an optional target within 96 blocks, the leader state, the combat doctrine and the
 * squad type. getPositionForMember then lays members out around that centre according to the
 * current SquadFormation. Every per-member layout reads patrolTarget, facing and the member count,
 * so calculatePositions must run before members are placed. memberAngles runs parallel to the
 * member list and gives circle formations stable slots.
 */
package com.example.entity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.function.Predicate;

import com.example.ModConfig;

import net.minecraft.nbt.ListTag;
import net.minecraft.world.phys.Vec3;

public class Squad {

    // 编制种类：带 _2 的为对应左侧编制的右侧镜像

    public enum SquadType {
        /**
         * ALPHA is the squad pinned to the leader's position in every combat doctrine, in
         * garrison, in patrol, and in circle formations.
         */
        ALPHA,
        BETA,
        BETA_2,
        GAMMA,
        GAMMA_2,
        DELTA,
        DELTA_2
    }

    // 交战时采用的战术
    public enum CombatDoctrine {
        FANGZHEN,
        FENGSHI,
        YANYUE
    }

    /**
     * 突击方式。
     */
    public enum ChargeStyle {
        /** 楔形突击 */
        WEDGE,
        /** 集群突击 */
        GROUP
    }

    /**
     * Nothing in this class reads chargeStyle; it is only stored and returned.
     */
    private ChargeStyle chargeStyle = null;
    /** 当前突击方式；null 表示未设置 */
    public ChargeStyle getChargeStyle() { return chargeStyle; }
    public void setChargeStyle(ChargeStyle s) { this.chargeStyle = s; }

    /**
     * Used only by the DELTA circle patrol, to decide whether the squad has caught up before the
     * orbit angle advances; null means always advance.
     */
    private Vec3 squadCenter = null;
    public void setSquadCenter(Vec3 squadCenter) {
        this.squadCenter = squadCenter;
    }

    private CombatDoctrine doctrine = CombatDoctrine.FANGZHEN;
    public void setDoctrine(CombatDoctrine doctrine) { this.doctrine = doctrine; }

    /**
     * Per-member slot angle in radians, in [0, 2π), used by getCirclePosition; kept keyed by the
     * same UUIDs as members.
     */
    private final Map<UUID, Double> memberAngles = new HashMap<>();

    private final SquadType type;
    private final List<UUID> members = new ArrayList<>();

    /**
     * The squad centre every member layout is offset from; overwritten by calculatePositions and
     * left untouched in leader states other than SEEKING and ENCAMPED outside combat.
     */
    private Vec3 patrolTarget = Vec3.f_82478_;

    /**
     * Rewritten on each calculatePositions call, first to leaderDir and then to the direction of
     * the target in combat.
     */
    private Vec3 facing = new Vec3(0, 0, 1);

    /**
     * Countdown for randomPatrol; it starts at 0, so the first patrol call always passes the timer
     * check.
     */
    private int patrolTimer = 0;
    /**
     * Orbit angle for the DELTA patrol; it only grows and is used through sin/cos, so it never
     * needs wrapping.
     */
    private double circleAngle = 0;
    private final Random random = new Random();

    public Squad(SquadType type) {
        this.type = type;
        if (type == SquadType.DELTA_2) {
            // Starting half a turn ahead keeps DELTA and DELTA_2 on opposite sides of the same
            // orbit, since both advance by the same step.
            this.circleAngle = Math.PI; // 与 DELTA 相对，从圆周另一侧开始
        }
    }

    public SquadType getType() {
        return type;
    }

    public void removeMember(UUID u) {
        members.remove(u);
        memberAngles.remove(u);
    }

    public void removeIf(Predicate<UUID> test) {
        members.removeIf(test);
        // retainAll drops angles for every UUID the predicate removed, keeping the map in step
        // with the list.
        memberAngles.keySet().retainAll(members);
    }

    /**
     * 获取成员列表的快照副本。
     * 每次分配新的 ArrayList；只读遍历请使用 getMembersView()。
     */
    public List<UUID> getMembers() {
        // A copy, so callers may modify it or iterate while the squad changes.
        return new ArrayList<>(members);
    }

    /**
     * 获取成员列表的不可变视图，零分配。
     */
    public List<UUID> getMembersView() {
        // Reflects later additions and removals, so it must not be iterated while members change.
        return Collections.unmodifiableList(members);
    }

    public int getMemberCount() {
        return members.size();
    }

    // ---- 编队 ----

    private SquadFormation formation = SquadFormation.FOLLOW;
    public void setFormation(SquadFormation formation) { this.formation = formation; }
    public SquadFormation getFormation() { return formation; }

    /**
     * 获取编队中心位置（patrolTarget）。
     */
    public Vec3 getCenterPos() {
        return patrolTarget;
    }

    /**
     * 获取编队朝向（facing）。
     */
    public Vec3 getFacing() {
        return facing;
    }

    public void addMember(UUID u) {
        members.add(u);
        // A UUID already holding an angle keeps it; otherwise it gets the midpoint of the widest
        // free arc, so existing circle slots never move.
        if (!memberAngles.containsKey(u)) {
            memberAngles.put(u, findBestAngle());
        }
    }

    public void clear() {
        members.clear();
        memberAngles.clear();
    }

    // ============================================================
    //  Vec3 辅助
    // ============================================================

    /** 在水平面内旋转向量（以 forward × up 为右向量）。 */
    private static Vec3 rotate(Vec3 v, double rad) {
        // Private helper that turns v about the vertical axis by rad, mixing in a perpendicular
        // built from v's horizontal components.
        double cos = Math.cos(rad), sin = Math.sin(rad);
        Vec3 right = new Vec3(-v.f_82481_, 0.0, v.f_82479_); // forward × up
        return v.m_82490_(cos).m_82549_(right.m_82490_(sin));
    }

    // ============================================================
    //  编队坐标计算
    // ============================================================

    /**
     * 交战站位：朝向指向目标，按当前战术与编制类型计算阵位。
     *
     * ALPHA 始终跟随领队；
     * BETA/BETA_2 以目标为参照，位于目标靠领队一侧；
     * GAMMA/GAMMA_2 位于领队左右两侧；
     * DELTA/DELTA_2 位于领队后方外侧。
     */
    private void calculateCombatPosition(Vec3 leaderPos, Vec3 leaderDir, Vec3 targetPos) {
        Vec3 toTarget = targetPos.m_82546_(leaderPos);
        // When the target is practically at the leader, no direction can be derived from the
        // offset, so the leader's own direction is used.
        Vec3 fwd = (toTarget.m_82553_() < 0.000001) ? leaderDir : toTarget.m_82541_();
        Vec3 right = getRight(fwd);
        // Combat facing points at the target, overriding the leaderDir written by
        // calculatePositions, so member layouts face the enemy.
        facing = fwd;

        switch (doctrine) {
            case FANGZHEN -> {
                // BETA 两翼在目标前 8 格处，按方块阵半宽左右对称展开
                double hw = blockHalfWidth();
                switch (type) {
                    case ALPHA -> patrolTarget = leaderPos;
                    case BETA -> patrolTarget = targetPos.m_82549_(fwd.m_82490_(-ModConfig.FORMATION_FRONT_DIST)).m_82549_(right.m_82490_(-(hw + ModConfig.BLOCK_SPACING)));
                    case BETA_2 -> patrolTarget = targetPos.m_82549_(fwd.m_82490_(-ModConfig.FORMATION_FRONT_DIST)).m_82549_(right.m_82490_(hw + ModConfig.BLOCK_SPACING));
                    case GAMMA -> patrolTarget = leaderPos.m_82549_(right.m_82490_(-ModConfig.JAVELIN_FLANK_OFFSET));
                    case GAMMA_2 -> patrolTarget = leaderPos.m_82549_(right.m_82490_(ModConfig.JAVELIN_FLANK_OFFSET));
                    // The DELTA offsets are fixed per doctrine: FANGZHEN 6 back and 20 out,
                    // FENGSHI 2 and 24, YANYUE 4 and 26, mirrored for DELTA_2.
                    case DELTA -> patrolTarget = leaderPos.m_82549_(fwd.m_82490_(-6.0)).m_82549_(right.m_82490_(-20.0));
                    case DELTA_2 -> patrolTarget = leaderPos.m_82549_(fwd.m_82490_(-6.0)).m_82549_(right.m_82490_(20.0));
                }
            }

            case FENGSHI -> {
                // BETA 两翼集中在目标前 10 格处
                switch (type) {
                    case ALPHA -> patrolTarget = leaderPos;
                    // In FENGSHI and YANYUE both BETA squads share one point in front of the
                    // target and differ only in their member layouts.
                    case BETA, BETA_2 -> patrolTarget = targetPos.m_82549_(fwd.m_82490_(-ModConfig.WEDGE_TIP_DIST));
                    case GAMMA -> patrolTarget = leaderPos.m_82549_(right.m_82490_(-ModConfig.JAVELIN_FLANK_OFFSET));
                    case GAMMA_2 -> patrolTarget = leaderPos.m_82549_(right.m_82490_(ModConfig.JAVELIN_FLANK_OFFSET));
                    case DELTA -> patrolTarget = leaderPos.m_82549_(fwd.m_82490_(-2.0)).m_82549_(right.m_82490_(-24.0));
                    case DELTA_2 -> patrolTarget = leaderPos.m_82549_(fwd.m_82490_(-2.0)).m_82549_(right.m_82490_(24.0));
                }
            }

            case YANYUE -> {
                // BETA 两翼集中在目标前 6 格处，DELTA 向两侧大幅展开
                switch (type) {
                    case ALPHA -> patrolTarget = leaderPos;
                    case BETA, BETA_2 -> patrolTarget = targetPos.m_82549_(fwd.m_82490_(-ModConfig.FORMATION_ARC_DIST));
                    case GAMMA -> patrolTarget = leaderPos.m_82549_(right.m_82490_(-ModConfig.JAVELIN_FLANK_OFFSET));
                    case GAMMA_2 -> patrolTarget = leaderPos.m_82549_(right.m_82490_(ModConfig.JAVELIN_FLANK_OFFSET));
                    case DELTA -> patrolTarget = leaderPos.m_82549_(fwd.m_82490_(-4.0)).m_82549_(right.m_82490_(-26.0));
                    case DELTA_2 -> patrolTarget = leaderPos.m_82549_(fwd.m_82490_(-4.0)).m_82549_(right.m_82490_(26.0));
                }
            }
        }
    }

    /**
     * 驻扎站位（ENCAMPED）：以领队为锚点，按当前朝向展开。
     * ALPHA 居中，BETA×2 前出两翼，GAMMA×2 前方两侧，DELTA×2 后方两侧。
     */
    private void calculateGarrisonPosition(Vec3 leaderPos) {
        // Reads facing, which calculatePositions has just set to leaderDir, so the garrison layout
        // turns with the leader.
        Vec3 forward = facing;
        Vec3 right = getRight(forward);
        patrolTarget = switch (type) {
            case ALPHA -> leaderPos;
            case BETA -> leaderPos.m_82549_(forward.m_82490_(ModConfig.GARRISON_FRONT_FWD)).m_82549_(right.m_82490_(-ModConfig.GARRISON_FRONT_SIDE));
            case BETA_2 -> leaderPos.m_82549_(forward.m_82490_(ModConfig.GARRISON_FRONT_FWD)).m_82549_(right.m_82490_(ModConfig.GARRISON_FRONT_SIDE));
            case GAMMA -> leaderPos.m_82549_(forward.m_82490_(ModConfig.GARRISON_MID_FWD)).m_82549_(right.m_82490_(-ModConfig.GARRISON_MID_SIDE));
            case GAMMA_2 -> leaderPos.m_82549_(forward.m_82490_(ModConfig.GARRISON_MID_FWD)).m_82549_(right.m_82490_(ModConfig.GARRISON_MID_SIDE));
            case DELTA -> leaderPos.m_82549_(forward.m_82490_(ModConfig.GARRISON_REAR_FWD)).m_82549_(right.m_82490_(-ModConfig.GARRISON_REAR_SIDE));
            case DELTA_2 -> leaderPos.m_82549_(forward.m_82490_(ModConfig.GARRISON_REAR_FWD)).m_82549_(right.m_82490_(ModConfig.GARRISON_REAR_SIDE));
        };
    }

    /**
     * 反序列化后重建 Squad 的成员列表和角度分配
     */
    public void loadMembersFromNbt(ListTag memberList) {
        this.members.clear();
        this.memberAngles.clear();

        for (int i = 0; i < memberList.size(); i++) {
            try {
                // Entries that are not valid UUID text throw IllegalArgumentException and are
                // dropped, so the loaded list can be shorter than the tag list.
                UUID id = UUID.fromString(memberList.m_128778_(i));
                this.members.add(id);
            } catch (IllegalArgumentException ignored) {
            }
        }
        // Saved angles are not restored; loaded members are spread evenly in list order instead.
        rebalanceAngles();
    }

    public void rebalanceAngles() {
        int total = members.size();
        // With no members the map is left as is; loadMembersFromNbt has already cleared it before
        // calling here.
        if (total == 0) return;
        memberAngles.clear();
        for (int i = 0; i < total; i++) {
            // Angles depend on list position, e.g. four members get 0, π/2, π and 3π/2.
            double angle = i * 2.0 * Math.PI / total;
            memberAngles.put(members.get(i), angle);
        }
    }

    private double findBestAngle() {
        if (memberAngles.isEmpty()) {
            // The first member of an empty squad gets a random angle in [0, 2π).
            return random.nextDouble() * 2.0 * Math.PI;
        }

        List<Double> angles = new ArrayList<>(memberAngles.values());
        Collections.sort(angles);

        double maxGap = -1;
        double bestAngle = 0;

        for (int i = 0; i < angles.size(); i++) {
            double current = angles.get(i);
            double nextAngle = (i + 1 < angles.size())
                    ? angles.get(i + 1)
                    : angles.get(0) + 2.0 * Math.PI;

            double gap = nextAngle - current;
            if (gap > maxGap) {
                maxGap = gap;
                // For angles 0 and π/2 the gaps are π/2 and 3π/2; the wrap gap wins and gives π/2
                // + 3π/4 = 5π/4, with the modulo folding results past 2π back into range.
                bestAngle = (current + gap / 2.0) % (2.0 * Math.PI);
            }
        }

        return bestAngle;
    }

    /**
     * 计算编队中心。
     *
     * - 目标在 96 格内 -> 交战站位
     * - SEEKING -> 巡游
     * - ENCAMPED -> 驻扎站位
     * - CIRCLE / SHIELD_CIRCLE 阵型下 ALPHA 回到领队位置
     */
    public void calculatePositions(Vec3 leaderPos, Vec3 leaderDir, Vec3 targetPos,
                                   ZombieLeaderEntity.LeaderState state) {
        // Set before the branch so garrison and member layouts use the current leader direction;
        // combat overwrites it with the target direction.
        this.facing = leaderDir;

        // 战斗逻辑优先：只要有目标且距离足够近(96格)，强制进入交战位计算
        boolean inCombatRange = (targetPos != null) && (leaderPos.m_82554_(targetPos) < 96.0);

        // 1. 交战状态 (最高优先级)
        if (inCombatRange) {
            calculateCombatPosition(leaderPos, leaderDir, targetPos);
            // Returning here skips the state branch and the ALPHA override below; combat already
            // places ALPHA on the leader.
            return;
        }

        // 2. 非交战状态
        switch (state) {
            case SEEKING -> calculatePhaseOnePatrol(leaderPos);
            case ENCAMPED -> calculateGarrisonPosition(leaderPos);
            // Other leader states keep the previous patrolTarget.
            default -> { }
        }

        // 3. ALPHA 归队逻辑
        if (type == SquadType.ALPHA) {
            if (formation == SquadFormation.CIRCLE || formation == SquadFormation.SHIELD_CIRCLE) {
                // Outside combat, circle formations always centre ALPHA's ring on the leader, even
                // in states that left patrolTarget elsewhere.
                patrolTarget = leaderPos;
            }
        }
    }

    private void calculatePhaseOnePatrol(Vec3 leaderPos) {
        switch (type) {
            case ALPHA -> {
                patrolTarget = leaderPos;
            }
            case BETA -> {
                randomPatrol(leaderPos, ModConfig.INFANTRY_PATROL_MIN, ModConfig.INFANTRY_PATROL_MAX);
            }
            case BETA_2 -> {
                randomPatrol(leaderPos, ModConfig.INFANTRY_PATROL_MIN, ModConfig.INFANTRY_PATROL_MAX);
            }
            case GAMMA -> {
                // Javelin patrols use a fixed 4-block minimum, so they never pick a point right on
                // top of the leader.
                randomPatrol(leaderPos, 4.0, ModConfig.JAVELIN_PATROL_RADIUS);
            }
            case GAMMA_2 -> {
                randomPatrol(leaderPos, 4.0, ModConfig.JAVELIN_PATROL_RADIUS);
            }
            case DELTA -> {
                double dist = ModConfig.CAVALRY_PATROL_RADIUS;
                // 小队跟上巡游点（或中心未知）时才推进圆周角度
                if (squadCenter == null || squadCenter.m_82554_(patrolTarget) < 10.0) {
                    circleAngle += ModConfig.CAVALRY_CIRCLE_STEP;
                }
                // sin feeds the first coordinate and cos the third, so angle 0 lies along the
                // third axis; the height is copied from the leader.
                double tx = leaderPos.f_82479_ + Math.sin(circleAngle) * dist;
                double tz = leaderPos.f_82481_ + Math.cos(circleAngle) * dist;
                this.patrolTarget = new Vec3(tx, leaderPos.f_82480_, tz);
            }
            case DELTA_2 -> {
                double dist = ModConfig.CAVALRY_PATROL_RADIUS;
                if (squadCenter == null || squadCenter.m_82554_(patrolTarget) < 10.0) {
                    circleAngle += ModConfig.CAVALRY_CIRCLE_STEP;
                }
                double tx = leaderPos.f_82479_ + Math.sin(circleAngle) * dist;
                double tz = leaderPos.f_82481_ + Math.cos(circleAngle) * dist;
                this.patrolTarget = new Vec3(tx, leaderPos.f_82480_, tz);
            }
        }
    }

    // ============================================================
    //  巡游辅助
    // ============================================================

    private void randomPatrol(Vec3 leaderPos, double minDist, double maxDist) {
        double currentDist = patrolTarget.m_82554_(leaderPos);

        // A point drifting below minDist or past 1.5 × maxDist from the moving leader forces a new
        // pick before the timer expires.
        boolean distanceOk = currentDist >= minDist && currentDist <= maxDist * 1.5;

        // The timer is decremented on every call, even when the distance check fails.
        if (--patrolTimer > 0 && distanceOk) {
            return;
        }

        // Gives a random interval from PATROL_POINT_INTERVAL_MIN to PATROL_POINT_INTERVAL_MAX,
        // both ends included.
        patrolTimer = ModConfig.PATROL_POINT_INTERVAL_MIN + random.nextInt(ModConfig.PATROL_POINT_INTERVAL_MAX - ModConfig.PATROL_POINT_INTERVAL_MIN + 1);

        double dist = minDist + random.nextDouble() * (maxDist - minDist);

        double sectorAngle = getPatrolSectorAngle();
        // An offset in [-π/2, π/2) keeps the point inside a half circle centred on the squad's
        // sector.
        double randomOffset = (random.nextDouble() - 0.5) * Math.PI;
        double finalAngle = sectorAngle + randomOffset;

        double tx = leaderPos.f_82479_ + Math.sin(finalAngle) * dist;
        double tz = leaderPos.f_82481_ + Math.cos(finalAngle) * dist;

        this.patrolTarget = new Vec3(tx, leaderPos.f_82480_, tz);
    }

    // 各侧翼编制的巡游基准扇区（弧度）
    private double getPatrolSectorAngle() {
        // BETA and BETA_2 face opposite ways, as do GAMMA and GAMMA_2; types without a case fall
        // back to 0, though only the BETA and GAMMA types call randomPatrol.
        double deg = switch (type) {
            case BETA -> 0.0;
            case BETA_2 -> 180.0;
            case GAMMA -> 270.0;
            case GAMMA_2 -> 90.0;
            default -> 0.0;
        };
        return Math.toRadians(deg);
    }

    // ============================================================
    //  阵型位置算法
    // ============================================================

    /** 队形当前朝向（由 calculatePositions 每次写入）。 */
    private Vec3 getForward() { return facing; }

    /** 按总数取列数（约为平方根），至少 3 列。 */
    private static int spreadColumns(int total) {
        // The column count is the ceiling of the square root with a floor of 3: 10 members give 4
        // columns, and 4 or 0 members give 3.
        int side = (int) Math.ceil(Math.sqrt(Math.max(total, 1)));
        return Math.max(3, side);
    }

    /** 当前朝向的水平右向量（前向 × UP，已单位化）。 */
    private Vec3 getRight(Vec3 forward) {
        // The vertical part is zeroed, so the result stays horizontal even when forward tilts.
        return new Vec3(-forward.f_82481_, 0.0, forward.f_82479_).m_82541_();
    }

    /** 方块阵横向半宽（列间距 1.3）。 */
    private double blockHalfWidth() {
        int total = Math.max(members.size(), 1);
        // Ceiling division. For example, with BLOCK_RANKS at 4, 10 members give 3 columns and a
        // half width of BLOCK_SPACING.
        int cols = (total + ModConfig.BLOCK_RANKS - 1) / ModConfig.BLOCK_RANKS;
        return ((cols - 1) / 2.0) * ModConfig.BLOCK_SPACING;
    }

    /** 按当前阵型计算第 idx 名成员的站位。 */
    public Vec3 getPositionForMember(int idx) {
        return switch (formation) {
            case BAND -> getBandPosition(idx);
            case SKIRMISH -> getSkirmishPosition(idx);
            case WEDGE -> getWedgePosition(idx);
            case LOOSE -> getLoosePosition(idx);
            case SQUARE -> getSquarePosition(idx);
            case BLOCK -> getBlockPosition(idx);
            case HALF_WEDGE -> getHalfWedgePosition(idx);
            case HALF_CRESCENT -> getHalfCrescentPosition(idx);
            case CIRCLE, SHIELD_CIRCLE -> getCirclePosition(idx);
            // FOLLOW 走默认站位
            default -> getDefaultPosition(idx);
        };
    }

    /** 横队：宽列多行，奇数排错开半列，带少量确定性位置抖动。 */
    private Vec3 getBandPosition(int idx) {
        Vec3 forward = getForward();
        Vec3 right = getRight(forward);
        int total = Math.max(members.size(), 1);
        // For 30 members there are 12 per row and 3 rows; idx 25 is in row 2, whose 6 members
        // centre it at lat (1 − 2.5) × 1.5 = −2.25 and longi +2.5.
        int maxPer = Math.min(total, BAND_MAX_PER_ROW);
        int rows = (total + maxPer - 1) / maxPer;
        int row = idx / maxPer;
        int col = idx % maxPer;
        // A short last row is centred on its own count, not on the full row width.
        int rowCount = (row == rows - 1) ? (total - row * maxPer) : maxPer;
        double colSpan = 1.5;
        double rowDepth = BAND_ROW_DEPTH;
        double lat = (col - (rowCount - 1) / 2.0) * colSpan;
        double longi = (row - (rows - 1) / 2.0) * rowDepth;
        if ((row & 1) == 1) lat += colSpan * 0.5; // 奇数排 +半列
        // The jitter depends only on idx, so it stays the same from call to call; each axis lands
        // within ±0.4, e.g. idx 1 gives (761/1000 − 0.5) × 0.8 ≈ 0.21.
        double nLat = (((idx * 2654435761L) % 1000L) / 1000.0 - 0.5) * 0.8; // 位置抖动
        double nLon = ((((idx * 40503L) + 12345L) % 1000L) / 1000.0 - 0.5) * 0.8;
        Vec3 base = patrolTarget.m_82549_(right.m_82490_(lat + nLat));
        return base.m_82549_(forward.m_82490_(longi + nLon));
    }

    private static final int BAND_MAX_PER_ROW = 12;
    private static final double BAND_ROW_DEPTH = 2.5;

    /**
     * 环形阵：成员按固定角度均布圆周，成员越多半径越大。
     * ALPHA 基半径 2，其余 3。
     */
    private Vec3 getCirclePosition(int idx) {
        int total = members.size();
        if (total <= 0) total = 1;
        // An idx past the member list has no stored angle and falls back to even spacing.
        UUID u = (idx < total) ? members.get(idx) : null;
        Double a = (u != null) ? memberAngles.get(u) : null;
        double angle = (a != null) ? a : idx * 2.0 * Math.PI / total;
        double baseR = (type == SquadType.ALPHA) ? ModConfig.CIRCLE_RADIUS_ALPHA : ModConfig.CIRCLE_RADIUS_BETA;
        // The division by 3.0 is floating point: with 4 members the radius is base × (1 +
        // CIRCLE_RADIUS_GROWTH).
        double r = baseR * (1.0 + (total - 1) / 3.0 * ModConfig.CIRCLE_RADIUS_GROWTH); // 成员越多圆圈越松
        double ox = Math.cos(angle) * r;
        double oz = Math.sin(angle) * r;
        return patrolTarget.m_82520_(ox, 0.0, oz);
    }

    /** 松散阵：按约 2.4 弧度的螺旋撒点。 */
    private Vec3 getLoosePosition(int idx) {
        // Steps of 2.4 radians with a radius of 2√(idx+1) spread points outward: idx 0 sits at
        // radius 2, idx 3 at radius 4 and angle 7.2 − 2π ≈ 0.92.
        double ang = idx * 2.4 % (2.0 * Math.PI);
        double r = 2.0 * Math.sqrt(idx + 1);
        double lat = Math.cos(ang) * r;
        double fwd = Math.sin(ang) * r;
        return patrolTarget.m_82520_(lat, 0.0, fwd);
    }

    /** 散兵阵：宽列展开，行列间距 3 格。 */
    private Vec3 getSkirmishPosition(int idx) {
        int cols = spreadColumns(members.size());
        int row = idx / cols;
        int col = idx % cols;
        double lat = (col - (cols - 1) / 2.0) * ModConfig.SKIRMISH_SPACING; // 横向间距 3 格
        Vec3 forward = getForward();
        Vec3 right = getRight(forward);
        // Row 1 sits level with the centre; row 0 is one SKIRMISH_SPACING the other way along
        // forward, and each later row adds one spacing.
        return patrolTarget.m_82549_(forward.m_82490_((row - 1) * ModConfig.SKIRMISH_SPACING))
                .m_82549_(right.m_82490_(lat));
    }

    /** 楔形阵：idx0 为尖端，其余成员左右交替向后展开。 */
    private Vec3 getWedgePosition(int idx) {
        Vec3 forward = getForward();
        Vec3 right = getRight(forward);
        if (idx == 0) return patrolTarget;
        // Members pair up by row: idx 1 and 2 form row 1 at ±1.5, idx 3 and 4 form row 2 at ±3.0,
        // each row 2 blocks further back along −forward.
        int row = (idx + 1) / 2;
        int side = (idx % 2 == 0) ? -1 : 1;
        double lat = side * (row * 1.5); // 每排向两侧展开 1.5
        return patrolTarget
                .m_82549_(forward.m_82490_(-row * 2.0))
                .m_82549_(right.m_82490_(lat));
    }

    /** 方阵：按成员数排成近似正方形，末行不满时居中；DELTA 间距 3.5，其余 2.5。 */
    private Vec3 getSquarePosition(int idx) {
        int total = Math.max(members.size(), 1);
        int cols = spreadColumns(total);
        int rows = (total + cols - 1) / cols;
        int row = idx / cols;
        int col = idx % cols;
        double latC = col - (cols - 1) / 2.0;
        double fwdR = row - (rows - 1) / 2.0;
        if (row == rows - 1) {
            // With 7 members there are 3 columns and 3 rows; idx 6 is alone in the last row, so
            // latC becomes 0 and it stays centred.
            int lastCount = total - row * cols; // 最后一行不满就居中短行
            latC = col - (lastCount - 1) / 2.0;
        }
        Vec3 forward = getForward();
        Vec3 right = getRight(forward);
        double spacing = type == SquadType.DELTA || type == SquadType.DELTA_2 ? ModConfig.GARRISON_CAVALRY_SPACING : ModConfig.GARRISON_SQUARE_SPACING;
        double lat = latC * spacing;
        double fwd = fwdR * spacing;
        return patrolTarget.m_82549_(forward.m_82490_(fwd)).m_82549_(right.m_82490_(lat));
    }

    /** 方块阵：约四行密集排列，行列间距 1.3。 */
    private Vec3 getBlockPosition(int idx) {
        int total = Math.max(members.size(), 1);
        int cols = (total + ModConfig.BLOCK_RANKS - 1) / ModConfig.BLOCK_RANKS; // 约四行
        // rows comes from the column count, so it can differ from BLOCK_RANKS, and the last row
        // may be short; rowCount keeps that row centred.
        int rows = (total + cols - 1) / cols;
        int row = idx / cols;
        int col = idx % cols;
        int rowCount = (row == rows - 1) ? (total - row * cols) : cols;
        double lat = (col - (rowCount - 1) / 2.0) * ModConfig.BLOCK_SPACING;
        double fwd = (row - (rows - 1) / 2.0) * ModConfig.BLOCK_SPACING;
        Vec3 f = getForward();
        Vec3 r = getRight(f);
        return patrolTarget.m_82549_(f.m_82490_(fwd)).m_82549_(r.m_82490_(lat));
    }

    /** 半楔阵：每排两人，向一侧斜后方展开。 */
    private Vec3 getHalfWedgePosition(int idx) {
        Vec3 f = getForward();
        Vec3 r = getRight(f);
        double sign = (type == SquadType.BETA_2) ? 1.0 : -1.0; // BETA_2 右侧，其余左侧
        int row = idx / 2;
        int slot = idx % 2; // 0=内侧,1=外侧
        // idx 0 and 1 sit 1.0 and 1.9 out; each later pair moves HALF_WEDGE_SPREAD further out and
        // HALF_WEDGE_DEPTH further back.
        double lat = row * ModConfig.HALF_WEDGE_SPREAD + slot * 0.9 + 1.0;
        return patrolTarget.m_82549_(f.m_82490_(-row * ModConfig.HALF_WEDGE_DEPTH)).m_82549_(r.m_82490_(sign * lat));
    }

    /** 半月阵：半幅弧线，BETA 在左半、其余在右半。 */
    private Vec3 getHalfCrescentPosition(int idx) {
        int total = Math.max(members.size(), 1);
        double span = Math.max(12.0, total * 2 * ModConfig.CRESCENT_SPACING); // 成员越多弧越宽
        // t covers [-0.5, 0] for BETA and [0, 0.5] for every other type, so a BETA and a BETA_2
        // using this formation make one arc together.
        double tMin = type == SquadType.BETA ? -0.5 : 0.0;
        double tMax = type == SquadType.BETA ? 0.0 : 0.5;
        // A single member sits at the middle of its half, t = ±0.25; otherwise idx 0 and the last
        // member take the two ends.
        double t = tMin + (tMax - tMin) * (total == 1 ? 0.5 : (double) idx / (total - 1));
        // The forward offset grows with |t|, so the outer end of each half arc sits
        // CRESCENT_WING_FWD ahead of the centre line.
        double fwdOff = Math.abs(t) * 2.0 * ModConfig.CRESCENT_WING_FWD; // 弧两端稍前
        Vec3 f = getForward();
        return patrolTarget.m_82549_(f.m_82490_(fwdOff)).m_82549_(getRight(f).m_82490_(t * span));
    }

    /** 默认站位：ALPHA 紧贴中心小圈，其余按螺旋散开。 */
    private Vec3 getDefaultPosition(int idx) {
        if (type == SquadType.ALPHA) {
            // A step of 2.094 is about a third of a turn, so members cycle through three
            // directions at radius 1.0 or 1.5 by parity.
            double localAngle = idx * 2.094;
            localAngle = localAngle % (2 * Math.PI);
            double radius = 1.0 + (idx % 2) * 0.5;
            double ox = Math.cos(localAngle) * radius;
            double oz = Math.sin(localAngle) * radius;
            return patrolTarget.m_82520_(ox, 0, oz);
        }
        double ang = idx * 2.4 % (2 * Math.PI);
        // The extra 0.5 keeps these members outside ALPHA's inner ring: idx 0 sits at radius 2.5
        // and idx 3 at 4.5.
        double r = 2.0 * Math.sqrt(idx + 1) + 0.5;
        return patrolTarget.m_82520_(Math.cos(ang) * r, 0, Math.sin(ang) * r);
    }
}
