// Stand-in for the host (Minecraft 1.20.1 / Forge): base of everything in the world: position and box,
// motion with gravity and block collision, riding, removal, synched data and NBT.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.scores.Team;

public abstract class Entity {
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

    public enum RemovalReason { KILLED, DISCARDED, CHANGED_DIMENSION }

    private final EntityType<?> type;
    protected Level level;
    public final int id = NEXT_ID.getAndIncrement();
    private UUID uuid = UUID.randomUUID();
    protected final RandomSource f_19796_ = RandomSource.create();
    protected final SynchedEntityData f_19804_;

    public int f_19797_;          // tickCount
    public float f_19789_;        // fallDistance
    public boolean f_19864_;      // hurtMarked: motion changed by a hit (clients would be told)
    public boolean f_19812_;      // hasImpulse
    public int f_19802_;          // invulnerableTime
    public float f_19859_;        // yRotO

    private double x, y, z;
    private AABB box;
    private Vec3 delta = Vec3.f_82478_;
    private float yRot, xRot;
    protected boolean onGround;
    private boolean noGravity;
    private int fireTicks;
    public boolean removed;
    private Entity vehicle;
    private final List<Entity> passengers = new ArrayList<>();

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        this.f_19804_ = new SynchedEntityData(this);
        m_8097_();
        m_6034_(0, 0, 0);
    }

    protected void m_8097_() {}

    // ---- identity ----
    public Level m_9236_() { return level; }
    public EntityType<?> m_6095_() { return type; }
    public int m_19879_() { return id; }
    public UUID m_20148_() { return uuid; }
    public String m_6302_() { return uuid.toString(); }
    public RandomSource m_217043_() { return f_19796_; }
    public DamageSources m_269291_() { return level.m_269111_(); }
    public SoundSource m_5720_() { return SoundSource.NEUTRAL; }

    public Team m_5647_() {
        return level.m_6188_().getPlayersTeam(m_6302_());
    }

    // Nothing is drawn, so the glowing outline is not kept.
    public void m_146915_(boolean glowing) {}

    // ---- position, box, rotation ----
    public double m_20185_() { return x; }
    public double m_20186_() { return y; }
    public double m_20189_() { return z; }
    public float getEyeHeight() { return type.height() * 0.85f; }
    public double m_20188_() { return y + getEyeHeight(); }
    public double m_20227_(double scale) { return y + type.height() * scale; }
    public Vec3 m_20182_() { return new Vec3(x, y, z); }
    public BlockPos m_20183_() { return new BlockPos(Mth.floor(x), Mth.floor(y), Mth.floor(z)); }
    public int m_146904_() { return Mth.floor(y); }
    public AABB m_20191_() { return box; }

    public void m_6034_(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
        double w = type.width() / 2.0;
        this.box = new AABB(x - w, y, z - w, x + w, y + type.height(), z + w);
    }

    public void m_7678_(double x, double y, double z, float yRot, float xRot) {
        m_6034_(x, y, z);
        m_146922_(yRot);
        this.xRot = xRot;
        f_19859_ = yRot;
    }

    public float m_146908_() { return yRot; }
    public float m_146909_() { return xRot; }
    public void m_146922_(float yRot) { if (Float.isFinite(yRot)) this.yRot = yRot; }
    public void setXRot(float xRot) { if (Float.isFinite(xRot)) this.xRot = xRot; }
    public void m_5616_(float headYaw) {}
    public void m_5618_(float bodyYaw) {}
    public float m_6080_() { return 0f; }

    public double m_20280_(Entity e) { return m_20238_(e.m_20182_()); }
    public double m_20238_(Vec3 p) {
        double dx = p.f_82479_ - x, dy = p.f_82480_ - y, dz = p.f_82481_ - z;
        return dx * dx + dy * dy + dz * dz;
    }
    public float m_20270_(Entity e) { return (float) Math.sqrt(m_20280_(e)); }

    // ---- motion ----
    public Vec3 m_20184_() { return delta; }
    public void m_20256_(Vec3 v) { delta = v; }
    public void m_20334_(double dx, double dy, double dz) { delta = new Vec3(dx, dy, dz); }

    public void m_5997_(double dx, double dy, double dz) {
        delta = delta.m_82520_(dx, dy, dz);
        f_19812_ = true;
    }

    public boolean m_20096_() { return onGround; }
    public boolean m_20068_() { return noGravity; }
    public void m_20242_(boolean noGravity) { this.noGravity = noGravity; }

    public boolean m_6060_() { return fireTicks > 0; }
    public void m_20254_(int seconds) { fireTicks = Math.max(fireTicks, seconds * 20); }

    // ---- ticking ----
    public void m_8119_() {
        baseTick();
        step();
    }

    protected void baseTick() {
        f_19797_++;
        f_19859_ = yRot;
        // Fire only counts down here; in Minecraft a burning entity that is not fire-immune also
        // takes damage once a second.
        if (fireTicks > 0) fireTicks--;
        if (f_19802_ > 0) f_19802_--;
    }

    // One tick of motion (none for a passenger: its vehicle carries it); subclasses steer before it.
    protected void step() {
        // Every unmounted entity falls here with 0.08 gravity and 0.98 vertical drag each tick,
        // whereas Minecraft's base Entity tick does not move it at all.
        if (vehicle == null) physics(0.08, 0.98);
    }

    protected void physics(double gravity, double verticalDrag) {
        if (!noGravity) delta = delta.m_82520_(0, -gravity, 0);
        move(delta.f_82479_, delta.f_82480_, delta.f_82481_);
        delta = delta.m_82542_(1, verticalDrag, 1);
    }

    protected boolean canStepUp() { return false; }

    // Moves by (dx,dy,dz), stopping at solid blocks axis by axis (Y first); walkers may step up one block.
    public void move(double dx, double dy, double dz) {
        AABB b = box;
        double cy = clip(b, 1, dy);
        b = b.move(0, cy, 0);
        double cx = clip(b, 0, dx);
        b = b.move(cx, 0, 0);
        double cz = clip(b, 2, dz);
        b = b.move(0, 0, cz);
        // Walkers climb a full block here, while Minecraft's living entities step up only 0.6
        // blocks unless given more.
        if ((cx != dx || cz != dz) && onGround && canStepUp()) {
            AABB s = box;
            double up = clip(s, 1, 1.0);
            s = s.move(0, up, 0);
            double sx = clip(s, 0, dx);
            s = s.move(sx, 0, 0);
            double sz = clip(s, 2, dz);
            s = s.move(0, 0, sz);
            double down = clip(s, 1, -up);
            s = s.move(0, down, 0);
            if (sx * sx + sz * sz > cx * cx + cz * cz + 1e-7) {
                b = s;
                cx = sx;
                cz = sz;
                cy = up + down;
            }
        }
        x += cx;
        y += cy;
        z += cz;
        box = b;
        onGround = dy < 0 && cy != dy;
        if (cx != dx || cy != dy || cz != dz)
            delta = new Vec3(cx != dx ? 0 : delta.f_82479_, cy != dy ? 0 : delta.f_82480_, cz != dz ? 0 : delta.f_82481_);
        if (onGround) {
            if (f_19789_ > 0) causeFallDamage(f_19789_);
            f_19789_ = 0;
        } else if (cy < 0) {
            f_19789_ -= (float) cy;
        }
    }

    protected void causeFallDamage(float distance) {}

    private static double lo(AABB b, int axis) { return axis == 0 ? b.f_82288_ : axis == 1 ? b.f_82289_ : b.f_82290_; }
    private static double hi(AABB b, int axis) { return axis == 0 ? b.f_82291_ : axis == 1 ? b.f_82292_ : b.f_82293_; }

    // Largest part of d along the axis that keeps the box out of solid blocks it does not already overlap.
    private double clip(AABB b, int axis, double d) {
        if (d == 0) return 0;
        AABB s = b.m_82363_(axis == 0 ? d : 0, axis == 1 ? d : 0, axis == 2 ? d : 0);
        int x0 = Mth.floor(s.f_82288_), x1 = Mth.floor(s.f_82291_ - 1e-7);
        int y0 = Mth.floor(s.f_82289_), y1 = Mth.floor(s.f_82292_ - 1e-7);
        int z0 = Mth.floor(s.f_82290_), z1 = Mth.floor(s.f_82293_ - 1e-7);
        for (int bx = x0; bx <= x1; bx++)
            for (int by = y0; by <= y1; by++)
                for (int bz = z0; bz <= z1; bz++) {
                    // Each motion-blocking block acts as a full cube here, where Minecraft
                    // collides with the block's own shape, such as a slab's half height.
                    if (!level.getBlockState(bx, by, bz).blocksMotion()) continue;
                    double cLo = axis == 0 ? bx : axis == 1 ? by : bz;
                    if (d > 0 && cLo >= hi(b, axis) - 1e-7) d = Math.min(d, cLo - hi(b, axis));
                    else if (d < 0 && cLo + 1 <= lo(b, axis) + 1e-7) d = Math.max(d, cLo + 1 - lo(b, axis));
                }
        return d;
    }

    // First solid block met going from a to b (sampled every 0.1 block), or null.
    protected BlockPos firstSolid(Vec3 a, Vec3 b) {
        Vec3 d = b.m_82546_(a);
        int steps = Math.max(1, (int) Math.ceil(d.m_82553_() / 0.1));
        for (int i = 1; i <= steps; i++) {
            Vec3 p = a.m_82549_(d.m_82490_((double) i / steps));
            int bx = Mth.floor(p.f_82479_), by = Mth.floor(p.f_82480_), bz = Mth.floor(p.f_82481_);
            if (level.getBlockState(bx, by, bz).blocksMotion()) return new BlockPos(bx, by, bz);
        }
        return null;
    }

    // ---- damage and removal ----
    public boolean m_6469_(DamageSource source, float amount) { return false; }

    public boolean m_6084_() { return !removed; }
    public boolean m_213877_() { return removed; }
    public void m_146870_() { m_142687_(RemovalReason.DISCARDED); }

    public void m_142687_(RemovalReason reason) {
        removed = true;
        stopRiding();
        for (Entity p : new ArrayList<>(passengers)) p.stopRiding();
    }

    // ---- riding ----
    public Entity m_20202_() { return vehicle; }
    public boolean m_20159_() { return vehicle != null; }
    public List<Entity> getPassengers() { return passengers; }
    public Entity m_146895_() { return passengers.isEmpty() ? null : passengers.get(0); }

    public boolean m_20329_(Entity mount) {
        if (mount == this || mount == vehicle || mount.m_213877_() || m_213877_()) return false;
        for (Entity v = mount; v != null; v = v.vehicle) if (v == this) return false;
        stopRiding();
        vehicle = mount;
        mount.passengers.add(this);
        mount.positionRider(this);
        return true;
    }

    public void stopRiding() {
        if (vehicle == null) return;
        vehicle.passengers.remove(this);
        vehicle = null;
    }

    // A passenger is ticked by its vehicle's turn: it runs its own tick in place, then is carried along.
    public void m_6083_() {
        delta = Vec3.f_82478_;
        m_8119_();
        if (vehicle != null) vehicle.positionRider(this);
    }

    public void positionRider(Entity passenger) {
        // The rider sits at three quarters of the vehicle's height with no per-rider offset, which
        // Minecraft adds.
        passenger.m_6034_(x, y + type.height() * 0.75, z);
        passenger.onGround = false;
        passenger.f_19789_ = 0;
    }

    // ---- NBT ----
    public void save(CompoundTag tag) {
        // Position, motion and rotation go under separate keys here, not Minecraft's Pos, Motion
        // and Rotation lists, and fall distance and fire are not saved.
        tag.m_128362_("UUID", uuid);
        tag.m_128347_("PosX", x);
        tag.m_128347_("PosY", y);
        tag.m_128347_("PosZ", z);
        tag.m_128347_("MotionX", delta.f_82479_);
        tag.m_128347_("MotionY", delta.f_82480_);
        tag.m_128347_("MotionZ", delta.f_82481_);
        tag.putFloat("Yaw", yRot);
        tag.putFloat("Pitch", xRot);
        tag.m_128379_("OnGround", onGround);
        tag.m_128379_("NoGravity", noGravity);
        m_7380_(tag);
    }

    public void load(CompoundTag tag) {
        if (tag.m_128403_("UUID")) uuid = tag.m_128342_("UUID");
        m_7678_(tag.m_128459_("PosX"), tag.m_128459_("PosY"), tag.m_128459_("PosZ"), tag.getFloat("Yaw"), tag.getFloat("Pitch"));
        delta = new Vec3(tag.m_128459_("MotionX"), tag.m_128459_("MotionY"), tag.m_128459_("MotionZ"));
        onGround = tag.m_128471_("OnGround");
        noGravity = tag.m_128471_("NoGravity");
        m_7378_(tag);
    }

    public void m_7380_(CompoundTag tag) {}

    public void m_7378_(CompoundTag tag) {}

    // ---- hooks the mod overrides ----
    protected void m_7355_(BlockPos pos, BlockState state) {}

    public SlotAccess m_141942_(int slot) { return SlotAccess.NULL; }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + type + " #" + id + " at " + m_20182_() + "]";
    }
}
