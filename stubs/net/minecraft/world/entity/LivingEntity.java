// Stand-in for the host (Minecraft 1.20.1 / Forge): an entity with health, attributes, effects, equipment,
// item use (shield blocking), knockback and walking input (zza/xxa/speed).
package net.minecraft.world.entity;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.MobEffectEvent;

public abstract class LivingEntity extends Entity {
    // Fixed ids so re-applying an effect replaces its modifier instead of stacking it.
    private static final UUID SPEED_ID = UUID.fromString("df8d97c1-0f2f-4ebd-adb5-99f8191fc3c8");
    private static final UUID SLOW_ID = UUID.fromString("9b59a6ad-ed67-4879-94c8-0a50f0b06edd");
    private static final UUID WEAK_ID = UUID.fromString("553a62b3-3f13-4867-9b46-7f7a4b2f9240");

    public float f_20883_, f_20884_;  // yBodyRot, yBodyRotO
    public float f_20885_, f_20886_;  // yHeadRot, yHeadRotO
    public int f_20916_;              // hurtTime
    private int deathTime;
    public float zza, xxa;            // forward / sideways input
    protected float speed;

    private final AttributeMap attributes;
    private float health;
    private boolean dead;
    private float lastHurt;
    private final Map<MobEffect, MobEffectInstance> effects = new HashMap<>();
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private LivingEntity lastHurtByMob;
    private int lastHurtByMobTimestamp;
    private InteractionHand usedHand;
    private int useTicks;
    public int swingTime;
    public boolean swinging;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        // As in the host, a living type whose attributes were never registered cannot be made.
        AttributeSupplier supplier = DefaultAttributes.getSupplier(type);
        if (supplier == null) throw new IllegalStateException("No attributes registered for " + type);
        attributes = new AttributeMap(supplier);
        health = m_21233_();
    }

    // ---- attributes and health ----
    public AttributeInstance m_21051_(Attribute a) { return attributes.getInstance(a); }
    public double m_21133_(Attribute a) { return attributes.getValue(a); }
    public float m_21233_() { return (float) m_21133_(Attributes.f_22276_); }
    public float m_21223_() { return health; }
    public void m_21153_(float h) { health = Mth.m_14036_(h, 0f, m_21233_()); }
    public void m_5634_(float amount) { if (health > 0) m_21153_(health + amount); }
    public boolean isDeadOrDying() { return health <= 0; }

    @Override
    public boolean m_6084_() { return super.m_6084_() && health > 0; }

    // ---- rotation ----
    @Override public void m_5616_(float yaw) { f_20885_ = yaw; }
    @Override public void m_5618_(float yaw) { f_20883_ = yaw; }
    @Override public float m_6080_() { return f_20885_; }

    // ---- ticking ----
    @Override
    protected void baseTick() {
        super.baseTick();
        f_20884_ = f_20883_;
        f_20886_ = f_20885_;
        if (f_20916_ > 0) f_20916_--;
        if (swinging && ++swingTime >= 6) {
            swinging = false;
            swingTime = 0;
        }
        if (lastHurtByMob != null && (!lastHurtByMob.m_6084_() || f_19797_ - lastHurtByMobTimestamp > 100))
            lastHurtByMob = null;
        // As in the host, the server posts Expired for an effect that ran out while it is still held.
        if (!effects.isEmpty() && effects.values().removeIf(e -> {
            if (e.tick()) return false;
            if (!level.f_46443_) MinecraftForge.EVENT_BUS.post(new MobEffectEvent.Expired(this, e));
            return true;
        })) refreshEffectModifiers();
        if (usedHand != null) {
            if (m_21120_(usedHand).m_41619_()) m_5810_();
            else useTicks++;
        }
        // The body stays 20 ticks before it leaves the world, as a death animation would.
        // Players stay, waiting for a respawn.
        if (dead && ++deathTime >= 20 && !m_213877_() && !(this instanceof Player)) m_142687_(RemovalReason.KILLED);
    }

    @Override
    protected void step() {
        aiStep();
        if (m_20202_() == null && !dead) travel();
        super.step();
    }

    protected void aiStep() {}

    @Override
    protected boolean canStepUp() { return true; }

    public void m_7910_(float speed) { this.speed = speed; }

    // Eases the horizontal motion toward the walking input (zza forward, xxa left) at `speed` blocks a tick;
    // knockback and pushes fade out at the ground (or air) friction.
    protected void travel() {
        // The ground friction is the same on every block here; in Minecraft ice, slime and other
        // blocks change it.
        double f = onGround ? 0.546 : 0.91;
        double ix = 0, iz = 0;
        float len = (float) Math.sqrt(zza * zza + xxa * xxa);
        if (len > 1e-4) {
            float s = speed / Math.max(1f, len);
            float rad = m_146908_() * ((float) Math.PI / 180f);
            float sin = Mth.m_14031_(rad), cos = Mth.m_14089_(rad);
            ix = (xxa * cos - zza * sin) * s;
            iz = (zza * cos + xxa * sin) * s;
        }
        Vec3 d = m_20184_();
        m_20334_(d.f_82479_ * f + ix * (1 - f), d.f_82480_, d.f_82481_ * f + iz * (1 - f));
    }

    @Override
    protected void causeFallDamage(float distance) {
        // Jump Boost does not shorten the fall here as it does in Minecraft.
        int dmg = (int) Math.ceil(distance - 3.0f);
        if (dmg > 0) m_6469_(m_269291_().fall(), dmg);
    }

    // ---- damage ----
    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        if (level.f_46443_ || m_213877_() || dead) return false;
        // A blocked hit just returns here, while Minecraft also pushes a living attacker back and
        // lets a player's shield wear.
        if (m_21254_() && !source.m_269533_(DamageTypeTags.f_276146_) && facesAttacker(source)) return false;
        if (f_19802_ > 10) {
            // Still recovering from the last hit: only the part above it lands.
            if (amount <= lastHurt) return false;
            float excess = amount - lastHurt;
            lastHurt = amount;
            amount = excess;
        } else {
            lastHurt = amount;
            f_19802_ = 20;
            f_20916_ = 10;
        }
        if (source.m_7639_() instanceof LivingEntity attacker) m_6703_(attacker);
        Entity direct = source.m_7640_();
        // Knockback follows every landed hit here, including the excess of a hit during recovery,
        // which Minecraft does not knock back.
        if (direct != null && direct != this) {
            m_147240_(0.4, direct.m_20185_() - m_20185_(), direct.m_20189_() - m_20189_());
        }
        f_19864_ = true;
        // The full amount lands, with no armour or Resistance reduction and none of Forge's
        // attack, hurt or damage events.
        m_21153_(health - amount);
        SoundEvent sound = health <= 0 ? m_5592_() : m_7975_(source);
        if (sound != null) level.m_6263_(null, m_20185_(), m_20186_(), m_20189_(), sound, m_5720_(), 1f, 1f);
        if (health <= 0) m_6667_(source);
        return true;
    }

    // A raised shield stops hits from within 90 degrees of where the entity faces.
    private boolean facesAttacker(DamageSource source) {
        Entity from = source.m_7640_() != null ? source.m_7640_() : source.m_7639_();
        if (from == null) return false;
        float bearing = (float) (Math.atan2(from.m_20189_() - m_20189_(), from.m_20185_() - m_20185_()) * 180.0 / Math.PI) - 90f;
        return Math.abs(Mth.m_14177_(bearing - m_146908_())) < 90f;
    }

    public void m_6667_(DamageSource source) {
        if (dead) return;
        // Death only sets this state; Minecraft also posts Forge's LivingDeathEvent and drops
        // loot.
        dead = true;
        health = 0;
        m_5810_();
    }

    protected SoundEvent m_7975_(DamageSource source) { return null; }

    protected SoundEvent m_5592_() { return null; }

    public LivingEntity m_21188_() { return lastHurtByMob; }
    public int m_21213_() { return lastHurtByMobTimestamp; }

    public void m_6703_(LivingEntity attacker) {
        lastHurtByMob = attacker;
        lastHurtByMobTimestamp = f_19797_;
    }

    // Pushes away from (x, z), which points from this entity toward the source of the blow.
    public void m_147240_(double strength, double x, double z) {
        strength *= 1.0 - m_21133_(Attributes.f_22278_);
        double len = Math.sqrt(x * x + z * z);
        if (strength <= 0 || len < 1e-5) return;
        Vec3 d = m_20184_();
        double px = x / len * strength, pz = z / len * strength;
        m_20334_(d.f_82479_ / 2 - px, onGround ? Math.min(0.4, d.f_82480_ / 2 + strength) : d.f_82480_, d.f_82481_ / 2 - pz);
        f_19812_ = true;
    }

    public void m_6674_(InteractionHand hand) {
        swinging = true;
        swingTime = 0;
    }

    public boolean m_142582_(Entity other) {
        Vec3 a = new Vec3(m_20185_(), m_20188_(), m_20189_());
        Vec3 b = new Vec3(other.m_20185_(), other.m_20188_(), other.m_20189_());
        // Sight is sampled every tenth of a block, so it may slip past a block corner that
        // Minecraft's exact ray trace would hit.
        return a.m_82557_(b) <= 128 * 128 && firstSolid(a, b) == null;
    }

    // ---- effects ----
    public boolean m_7292_(MobEffectInstance inst) {
        // No Forge Applicable or Added event is posted, so listeners can neither veto nor see a
        // new effect.
        MobEffectInstance old = effects.get(inst.m_19544_());
        boolean changed;
        if (old == null) {
            effects.put(inst.m_19544_(), new MobEffectInstance(inst.m_19544_(), inst.m_19557_(), inst.getAmplifier(),
                    inst.isAmbient(), inst.isVisible(), inst.showIcon()));
            changed = true;
        } else {
            changed = old.update(inst);
        }
        if (changed) refreshEffectModifiers();
        return changed;
    }

    public boolean m_21023_(MobEffect effect) { return effects.containsKey(effect); }
    public MobEffectInstance m_21124_(MobEffect effect) { return effects.get(effect); }

    public boolean m_21195_(MobEffect effect) {
        // Forge would first post a cancellable Remove event; none is posted here.
        boolean had = effects.remove(effect) != null;
        if (had) refreshEffectModifiers();
        return had;
    }

    // Speed and Slowness scale movement speed, Weakness lowers attack damage.
    private void refreshEffectModifiers() {
        // Other effects only count down here; in Minecraft Wither also deals damage and Luck
        // raises the luck attribute.
        effectModifier(Attributes.f_22279_, SPEED_ID, MobEffects.f_19596_, 0.2, AttributeModifier.Operation.MULTIPLY_TOTAL);
        effectModifier(Attributes.f_22279_, SLOW_ID, MobEffects.f_19597_, -0.15, AttributeModifier.Operation.MULTIPLY_TOTAL);
        effectModifier(Attributes.f_22281_, WEAK_ID, MobEffects.f_19613_, -4.0, AttributeModifier.Operation.ADDITION);
    }

    private void effectModifier(Attribute a, UUID id, MobEffect effect, double perLevel, AttributeModifier.Operation op) {
        AttributeInstance inst = m_21051_(a);
        if (inst == null) return;
        inst.removeModifier(id);
        MobEffectInstance e = effects.get(effect);
        if (e != null) inst.addTransientModifier(new AttributeModifier(id, effect + " effect", perLevel * (e.getAmplifier() + 1), op));
    }

    // ---- equipment and item use ----
    public ItemStack m_6844_(EquipmentSlot slot) { return equipment.getOrDefault(slot, ItemStack.f_41583_); }

    public void m_8061_(EquipmentSlot slot, ItemStack stack) {
        equipment.put(slot, stack == null ? ItemStack.f_41583_ : stack);
    }

    public ItemStack m_21120_(InteractionHand hand) {
        return m_6844_(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
    }

    // A breaking item only plays a client animation.
    public void m_21166_(EquipmentSlot slot) {}

    public void m_6672_(InteractionHand hand) {
        if (m_21120_(hand).m_41619_() || usedHand == hand) return;
        usedHand = hand;
        useTicks = 0;
    }

    public boolean m_6117_() { return usedHand != null; }
    public InteractionHand m_7655_() { return usedHand != null ? usedHand : InteractionHand.MAIN_HAND; }

    public void m_5810_() {
        usedHand = null;
        useTicks = 0;
    }

    // The shield counts as raised 5 ticks after it was brought up.
    public boolean m_21254_() {
        return usedHand != null && useTicks >= 5 && m_21120_(usedHand).m_150930_(Items.f_42740_);
    }

    // ---- NBT ----
    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.putFloat("Health", health);
        ListTag list = new ListTag();
        for (MobEffectInstance e : effects.values()) list.add(e.save());
        if (!list.isEmpty()) tag.m_128365_("ActiveEffects", list);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        if (tag.m_128441_("Health")) m_21153_(tag.getFloat("Health"));
        for (Tag t : tag.m_128437_("ActiveEffects", 10)) {
            MobEffectInstance e = MobEffectInstance.load((CompoundTag) t);
            if (e != null) effects.put(e.m_19544_(), e);
        }
        refreshEffectModifiers();
    }
}
