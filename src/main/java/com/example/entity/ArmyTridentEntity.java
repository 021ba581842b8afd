/*
 * A thrown spear whose entity hits are handled entirely here rather than by the vanilla trident
 * code. Each hit drops friendly targets, judged by the owner and a commander UUID, and records the
 * victim's UUID so it is struck only once. It then deals flat damage and either applies tier
 * effects or, when the synced explosive flag is set, detonates; an explosive spear also detonates
 * on a block hit. Tier and commander are read only at impact, so they must be set before the spear
 * lands.
 */
package com.example.entity;

import com.example.ModConfig;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.animal.horse.AbstractHorse;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.ThrownTrident;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Thrown spear entity.
 * - Tier 1: melee damage on hit only
 * - Tier 2: adds Slowness II on hit
 * - Tier 3: adds a random effect on hit (Slowness II / Blindness)
 * - Tier 4+: adds a random effect on hit (Slowness II / Blindness / Weakness II)
 * - Explosive: detonates on impact (block or entity)
 */
public class ArmyTridentEntity extends ThrownTrident {

    /**
     * Synced rather than kept as a plain field, because the trail in the tick method is drawn on
     * the client, which must know the flag.
     */
    private static final EntityDataAccessor<Boolean> DATA_EXPLOSIVE =
            SynchedEntityData.m_135353_(ArmyTridentEntity.class, EntityDataSerializers.f_135035_);

    /**
     * Read only by the tier-effect roll; values below 2 add no effect.
     */
    private int spearTier = 1;
    /**
     * While null, only the spear itself and its owner count as friendly.
     */
    private UUID commanderId = null;

    public ArmyTridentEntity(EntityType<? extends ArmyTridentEntity> type, Level level) {
        super(type, level);
    }

    public ArmyTridentEntity(Level level, LivingEntity owner, ItemStack stack) {
        this(ModEntities.ARMY_TRIDENT.get(), level);
        this.m_5602_(owner);
        this.m_6034_(owner.m_20185_(), owner.m_20188_() - 0.1, owner.m_20189_());
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        // The flag must be registered here, defaulting to false, before any get or set.
        this.f_19804_.m_135372_(DATA_EXPLOSIVE, false);
    }

    public boolean isExplosive()  { return this.f_19804_.m_135370_(DATA_EXPLOSIVE); }
    public void setExplosive(boolean v) { this.f_19804_.m_135381_(DATA_EXPLOSIVE, v); }
    public void setSpearTier(int tier) { this.spearTier = tier; }
    public void setCommanderId(UUID id) { this.commanderId = id; }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128405_("SpearTier", spearTier);
        tag.m_128379_("Explosive", isExplosive());
        if (commanderId != null) tag.m_128362_("CommanderId", commanderId);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        // A tag without this key yields 0, which behaves like tier 1.
        spearTier = tag.m_128451_("SpearTier");
        setExplosive(tag.m_128471_("Explosive"));
        if (tag.m_128403_("CommanderId")) commanderId = tag.m_128342_("CommanderId");
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (isExplosive() && this.m_9236_().f_46443_) {
            Vec3 vel = this.m_20184_();
            // Two particles per tick, placed a quarter of one tick's velocity behind the spear and
            // jittered by up to 0.1 on each axis.
            for (int i = 0; i < 2; i++) {
                this.m_9236_().m_7106_(ParticleTypes.f_123810_,
                        this.m_20185_() - vel.f_82479_ * 0.25 + (this.f_19796_.m_188500_() - 0.5) * 0.2,
                        this.m_20186_() - vel.f_82480_ * 0.25 + (this.f_19796_.m_188500_() - 0.5) * 0.2,
                        this.m_20189_() - vel.f_82481_ * 0.25 + (this.f_19796_.m_188500_() - 0.5) * 0.2,
                        0, 0, 0);
            }
        }
    }

    private final Set<UUID> hitEntities = new HashSet<>();

    @Override
    protected void m_5790_(EntityHitResult result) {
        Entity victim = result.m_82443_();
        // Checked before the hit is recorded, so friendly entities never enter the set.
        if (isFriendly(victim)) return;
        // Only the first contact per entity triggers damage.
        if (!hitEntities.add(victim.m_20148_())) return;
        // Reset the invulnerability timer so the hit always registers.
        victim.f_19802_ = 0;
        // Non-living targets take no damage but are still recorded, and an explosive spear still
        // vanishes on them.
        if (victim instanceof LivingEntity living) {
            applyMeleeDamage(living);
            if (isExplosive()) {
                // The blast query can include this victim again, and since the blast resets the
                // hurt timer, the victim may take blast damage and all three effects on top of the
                // direct hit.
                explode();
            } else {
                applyTierEffects(living);
            }
        }
        // The super method is never called, so vanilla entity-hit handling does not run here.
        if (isExplosive()) {
            this.m_146870_(); // explosive spear vanishes on any hit
        }
        // Normal spear is not discarded here
    }

    @Override
    protected void m_8060_(BlockHitResult result) {
        // Vanilla block-hit handling runs before the blast, then the spear is removed.
        if (isExplosive()) {
            super.m_8060_(result);
            explode();
            this.m_146870_();
            return;
        }
        super.m_8060_(result);
    }

    private void applyMeleeDamage(LivingEntity victim) {
        // Flat damage regardless of the owner's type.
        float dmg = 8.0f;
        Entity owner = this.m_19749_();
        DamageSource source;
        // Picks the attack source by owner type: a player source, a mob source for other living
        // owners, and a generic one otherwise.
        if (owner instanceof Player p) {
            source = this.m_269291_().m_269075_(p);
        } else if (owner instanceof LivingEntity l) {
            source = this.m_269291_().m_269333_(l);
        } else {
            source = this.m_269291_().m_269264_();
        }
        // A burning spear sets the victim on fire for 5 seconds.
        if (this.m_6060_()) victim.m_20254_(5);
        // Stop if the hit was rejected.
        if (!victim.m_6469_(source, dmg)) return;
        // Flags the victim so its velocity change is sent to clients; skipped when the hurt call
        // returns false.
        victim.f_19864_ = true;
    }

    private void applyTierEffects(LivingEntity victim) {
        if (spearTier < 2) return;
        // Bound by tier: tier 2 rolls from a range of one, always 0 for Slowness; tier 3 picks 0
        // or 1; tier 4 and up pick 0 to 2. Each effect lasts 60 ticks, three seconds.
        int roll = f_19796_.m_188503_(spearTier >= 4 ? 3 : spearTier >= 3 ? 2 : 1);
        switch (roll) {
            case 0 -> victim.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 60, 1)); // Slowness II
            case 1 -> victim.m_7292_(new MobEffectInstance(MobEffects.f_19610_, 60, 0)); // Blindness
            case 2 -> victim.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 60, 1)); // Weakness II
        }
    }

    private void explode() {
        if (this.m_9236_().f_46443_) return;
        ServerLevel sw = (ServerLevel) this.m_9236_();
        Vec3 p = this.m_20182_();
        double radius = ModConfig.JAVELIN_EXPLOSION_RADIUS;

        // Sound and particles only; no blocks are destroyed
        sw.m_6263_(null, p.f_82479_, p.f_82480_, p.f_82481_, SoundEvents.f_11913_, SoundSource.HOSTILE, 1.2f, 1.0f);
        sw.m_8767_(ParticleTypes.f_123812_, p.f_82479_, p.f_82480_, p.f_82481_, 2, 0.2, 0.2, 0.2, 0);
        // The second burst spreads over 0.3 of the radius, so a radius of 4 gives 1.2 on each
        // axis.
        sw.m_8767_(ParticleTypes.f_123813_, p.f_82479_, p.f_82480_, p.f_82481_, 8, radius * 0.3, radius * 0.3, radius * 0.3, 0);

        // The query box is the spear's box grown by the radius, which is a cube, so the distance
        // check below trims it to a sphere about the spear's position.
        for (LivingEntity victim : sw.m_6443_(LivingEntity.class,
                this.m_20191_().m_82400_(radius),
                e -> e.m_6084_() && !isFriendly(e))) {

            double d = Math.sqrt(victim.m_20238_(p));
            if (d > radius) continue;

            // Linear falloff: with damage 10 and radius 4, a victim 2 away takes 5, and one 3.8
            // away gets 0.5, which the next check skips.
            float dmg = (float)(ModConfig.JAVELIN_EXPLOSION_DAMAGE * (1.0 - d / radius));
            if (dmg <= 0.5f) continue;

            // Reset hurt-resistant so AoE damages everyone regardless of prior hits
            victim.f_19802_ = 0;

            // Credit the owner when it is a living entity
            Entity owner = this.m_19749_();
            // Unlike the direct hit, a player owner gets the mob-style source here.
            DamageSource source = (owner instanceof LivingEntity l)
                    ? this.m_269291_().m_269333_(l)
                    : this.m_269291_().m_269264_();
            victim.m_6469_(source, dmg);

            // All three effects at once
            victim.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 100, 1));
            victim.m_7292_(new MobEffectInstance(MobEffects.f_19610_, 100, 0));
            victim.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 100, 1));

            Vec3 kb = victim.m_20182_().m_82546_(p);
            double len = kb.m_82553_();
            // Skips the push for a victim almost at the blast point, avoiding a near-zero
            // division; any other victim is pushed 0.6 horizontally away plus 0.35 upward.
            if (len > 0.001) {
                // Push away from the blast and upward
                victim.m_5997_(kb.f_82479_ / len * 0.6, 0.35, kb.f_82481_ / len * 0.6);
                victim.f_19864_ = true;
            }
        }
    }

    private boolean isFriendly(Entity e) {
        // The spear and its owner are friendly even when no commander is set.
        if (e == this || e == this.m_19749_()) return true;
        if (commanderId == null) return false;
        // Direct army units
        if (e instanceof ArmyZombieEntity a) return commanderId.equals(a.commanderId);
        // A unit matches through its stored commander id, and the leader through its own UUID.
        if (e instanceof ZombieLeaderEntity l) return commanderId.equals(l.m_20148_());
        // Units mounted on any horse
        if (e instanceof AbstractHorse horse && horse.m_146895_() instanceof LivingEntity rider) {
            if (rider instanceof ArmyZombieEntity a) return commanderId.equals(a.commanderId);
            if (rider instanceof ZombieLeaderEntity l) return commanderId.equals(l.m_20148_());
        }
        // Everything else, including players other than the owner, is a valid target.
        return false;
    }
}
