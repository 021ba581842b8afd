package com.example.entity;

import com.example.ModConfig;
import com.example.ModItems;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.horse.SkeletonHorse;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.scores.PlayerTeam;
import net.minecraft.world.scores.Scoreboard;

/**
 * Cavalry / CavalryBehavior (Tier 1-4).
 *
 * Riders have no goals: the entity sends the charge point (or its slot) to the mount's
 * HorseMoveControl, and this class decides when the rider counts as charging, strikes, remounts
 * and turns with its horse.
 *
 * Charging follows the mount's speed ratio with hysteresis: it starts above CHARGE_ENTER_RATIO and
 * ends below CHARGE_EXIT_RATIO. A lance hit ends the charge; it can start again only after
 * CHARGE_REARM_DELAY ticks, so each pass strikes once.
 */
public class CavalryBehavior implements CombatBehavior {

    /** Tick (soldier tickCount) from which a new charge may start after a lance hit. */
    private int chargeRearmTick = 0;

    /**
     * Removes every goal from the horse's goal and target selectors, so it only moves where its
     * move control is sent.
     */
    public static void clearMobGoals(Mob horse) {
        horse.f_21345_.m_262460_(goal -> true);
        horse.f_21346_.m_262460_(goal -> true);
    }

    // ----------------------------------------------------------------
    // 装备
    // ----------------------------------------------------------------
    @Override
    public void applyEquipment(ArmyZombieEntity soldier, int tier) {
        // Armour iron, diamond, then netherite; the spear of the same material is the lance.
        ItemStack helmet, chest, legs, boots, lance;
        // Tiers 3 and 4 share the netherite set; any other tier returns before equipping, leaving
        // the current gear as it is.
        switch (tier) {
            case 1 -> {
                helmet = new ItemStack(Items.f_42468_);
                chest = new ItemStack(Items.f_42469_);
                legs = new ItemStack(Items.f_42470_);
                boots = new ItemStack(Items.f_42471_);
                lance = new ItemStack(ModItems.IRON_SPEAR.get());
            }
            case 2 -> {
                helmet = new ItemStack(Items.f_42472_);
                chest = new ItemStack(Items.f_42473_);
                legs = new ItemStack(Items.f_42474_);
                boots = new ItemStack(Items.f_42475_);
                lance = new ItemStack(ModItems.DIAMOND_SPEAR.get());
            }
            case 3, 4 -> {
                helmet = new ItemStack(Items.f_42480_);
                chest = new ItemStack(Items.f_42481_);
                legs = new ItemStack(Items.f_42482_);
                boots = new ItemStack(Items.f_42483_);
                lance = new ItemStack(ModItems.NETHERITE_SPEAR.get());
            }
            default -> {
                return;
            }
        }
        soldier.m_8061_(EquipmentSlot.HEAD, helmet);
        soldier.m_8061_(EquipmentSlot.CHEST, chest);
        soldier.m_8061_(EquipmentSlot.LEGS, legs);
        soldier.m_8061_(EquipmentSlot.FEET, boots);
        soldier.m_8061_(EquipmentSlot.MAINHAND, lance);
        // 装备不掉落
        for (EquipmentSlot slot : new EquipmentSlot[]{EquipmentSlot.HEAD, EquipmentSlot.CHEST,
                EquipmentSlot.LEGS, EquipmentSlot.FEET, EquipmentSlot.MAINHAND}) {
            soldier.m_21409_(slot, 0.0F);
        }
    }

    // ----------------------------------------------------------------
    // tick
    // ----------------------------------------------------------------

    /**
     * Installs the HorseMoveControl on the mount (checked every tick, so it also holds for a horse
     * loaded from disk) and counts the remount delay while on foot.
     */
    @Override
    public void onTickStart(ArmyZombieEntity soldier) {
        // While mounted the countdown is held full, so each dismount starts a fresh wait.
        if (soldier.m_20202_() instanceof Mob mount) {
            if (!(mount.m_21566_() instanceof HorseMoveControl)) {
                mount.f_21342_ = new HorseMoveControl(mount);
            }
            soldier.remountCooldown = ModConfig.REMOUNT_COOLDOWN;
            return;
        }
        // Same delay as the leader's own remount.
        if (--soldier.remountCooldown > 0) return;
        // The countdown drops before the test, so a REMOUNT_COOLDOWN of 40 brings the horse on the
        // 40th tick on foot, and 1 or less on the first.
        remount(soldier);
        // Reset even when remount returned early, so a failed try also waits a full delay.
        soldier.remountCooldown = ModConfig.REMOUNT_COOLDOWN;
    }

    @Override
    public void onTickEnd(ArmyZombieEntity soldier) {
        HorseMoveControl control = mountControl(soldier);
        // A rider on no mount, or on one without HorseMoveControl, reads ratio 0 and loses its
        // charge below.
        float ratio = control != null ? control.getSpeedRatio() : 0f;
        updateCharging(soldier, control != null, ratio);

        // The cooldown is counted down before this hook runs; while it is above zero no strike is
        // made.
        if (soldier.attackCooldown > 0) return;
        LivingEntity target = soldier.m_5448_();
        if (target == null || !target.m_6084_()) return;
        // The same reach holds for lance hits and plain strikes.
        if (soldier.m_20270_(target) > ModConfig.LANCE_REACH) return;

        soldier.m_6674_(InteractionHand.MAIN_HAND);
        // The charge flag was just updated, so a charge that ended this tick gives a plain strike.
        if (soldier.isCharging()) {
            lanceHit(soldier, target, ratio);
        } else {
            plainStrike(soldier, target);
        }
    }

    /** The rider's body eases toward its horse's body yaw: 3 degrees per tick at speed, 10 when slow. */
    @Override
    public void onRideTick(ArmyZombieEntity soldier) {
        if (soldier.m_20202_() instanceof LivingEntity vehicle) {
            boolean movingFast = vehicle.m_20184_().m_165925_() > ModConfig.RIDER_ALIGN_MIN_SPEED_SQ;
            float maxDelta = movingFast ? 3f : 10f;
            // At 3 degrees per tick, a 90 degree gap to the horse takes 30 ticks to close; at 10
            // it takes 9.
            soldier.m_5618_(ArmyZombieEntity.smoothTurn(soldier.f_20883_, vehicle.f_20883_, maxDelta));
        }
    }

    /**
     * The point the mount is sent to while a charge is ordered: on the line from the rider through
     * its target, CHARGE_OVERSHOOT blocks past the target, shifted sideways by the rider's lane, so
     * the horse keeps its speed through contact. Null when no charge is ordered or no live target.
     */
    public Vec3 chargeMoveTarget(ArmyZombieEntity soldier) {
        if (!soldier.isChargeOrdered()) return null;
        LivingEntity target = soldier.m_5448_();
        if (target == null || !target.m_6084_()) return null;
        double dx = target.m_20185_() - soldier.m_20185_();
        double dz = target.m_20189_() - soldier.m_20189_();
        double len = Math.sqrt(dx * dx + dz * dz);
        // Below 1e-3 the direction is left unnormalised, so there is no division by a near-zero
        // length.
        if (len > 1e-3) {
            dx /= len;
            dz /= len;
        } else {
            // Standing on the target: carry on the way the rider faces.
            dx = -Mth.m_14031_(soldier.m_146908_() * 0.017453292F);
            dz = Mth.m_14089_(soldier.m_146908_() * 0.017453292F);
        }
        // Example: target 10 blocks east, so dx is 1 and dz 0; an overshoot of 4 and lane 2 give
        // target + (4, 0, 2). A lane of 0 aims straight through.
        double lane = soldier.getChargeLane();
        // (-dz, dx) is the rider's right, as Squad.getRight has it; the lane's sign picks the side.
        return target.m_20182_().m_82520_(
                dx * ModConfig.CHARGE_OVERSHOOT - dz * lane,
                0,
                dz * ModConfig.CHARGE_OVERSHOOT + dx * lane);
    }

    // ----------------------------------------------------------------
    // 冲锋与攻击
    // ----------------------------------------------------------------

    private void updateCharging(ArmyZombieEntity soldier, boolean mounted, float ratio) {
        boolean charging = soldier.isCharging();
        // Between EXIT and ENTER the state is kept. The rearm tick gates only starting a charge;
        // dismounting or losing the order ends one at once.
        if (!mounted || !soldier.isChargeOrdered()) {
            charging = false;
        } else if (!charging && ratio > ModConfig.CHARGE_ENTER_RATIO
                && soldier.f_19797_ >= chargeRearmTick) {
            charging = true;
        } else if (charging && ratio < ModConfig.CHARGE_EXIT_RATIO) {
            charging = false;
        }
        // Written only on change, so the synced flag is not set every tick.
        if (charging != soldier.isCharging()) soldier.setCharging(charging);
    }

    /**
     * The rider's own attack plus LANCE_SPEED_DAMAGE scaled by the mount's speed ratio. The hit
     * ends the charge until it rearms.
     */
    private void lanceHit(ArmyZombieEntity soldier, LivingEntity target, float ratio) {
        // The bonus hit and knockback need the first hit to land, while the cooldown, the end of
        // the charge and the rearm apply even after a miss.
        if (soldier.performAttack(target)) {
            // The speed bonus is a second hit in the same tick, so the victim's hurt immunity from
            // the first is cleared.
            target.f_19802_ = 0;
            // Example: LANCE_SPEED_DAMAGE 6 at speed ratio 0.8 adds 4.8.
            target.m_6469_(soldier.m_269291_().m_269333_(soldier),
                    (float) (ModConfig.LANCE_SPEED_DAMAGE * ratio));
            knockAway(soldier, target, ModConfig.LANCE_KNOCKBACK);
        }
        soldier.attackCooldown = ModConfig.LANCE_HIT_COOLDOWN;
        soldier.setCharging(false);
        // Counted on the soldier's tickCount, so a rearm delay of 40 allows the next charge 40
        // ticks after this hit.
        chargeRearmTick = soldier.f_19797_ + ModConfig.CHARGE_REARM_DELAY;
    }

    /** A mounted strike outside a charge: the attack damage scaled down, with a wide knockback. */
    private void plainStrike(ArmyZombieEntity soldier, LivingEntity target) {
        // Example: attack 8 with a multiplier of 0.5 deals 4.
        float damage = (float) (soldier.m_21133_(Attributes.f_22281_) * ModConfig.CAVALRY_MELEE_DAMAGE_MULT);
        if (target.m_6469_(soldier.m_269291_().m_269333_(soldier), damage)) {
            knockAway(soldier, target, ModConfig.CAVALRY_MELEE_KNOCKBACK);
        }
        soldier.attackCooldown = ModConfig.CAVALRY_MELEE_COOLDOWN;
    }

    /** Knockback takes the vector from the victim toward the attacker, as the infantry counter does. */
    private static void knockAway(ArmyZombieEntity soldier, LivingEntity target, double strength) {
        double dx = soldier.m_20185_() - target.m_20185_();
        double dz = soldier.m_20189_() - target.m_20189_();
        double len = Math.sqrt(dx * dx + dz * dz);
        // With attacker and victim at the same spot there is no direction, so there is no
        // knockback.
        if (len < 1e-3) return;
        target.m_147240_(strength, dx / len, dz / len);
    }

    private static HorseMoveControl mountControl(ArmyZombieEntity soldier) {
        if (soldier.m_20202_() instanceof Mob mount && mount.m_21566_() instanceof HorseMoveControl control) {
            return control;
        }
        return null;
    }

    // ----------------------------------------------------------------
    // 补马
    // ----------------------------------------------------------------

    /** A new skeleton horse set up as the leader sets up its riders' horses, then mounted. */
    private static void remount(ArmyZombieEntity soldier) {
        // Does nothing outside a server level.
        if (!(soldier.m_9236_() instanceof ServerLevel level)) return;
        SkeletonHorse horse = EntityType.f_20525_.m_20615_(level);
        if (horse == null) return;
        horse.m_7678_(soldier.m_20185_(), soldier.m_20186_(), soldier.m_20189_(),
                soldier.m_146908_(), 0f);
        horse.m_30651_(true);
        level.m_7967_(horse);
        clearMobGoals(horse);
        horse.m_21051_(Attributes.f_22279_).m_22100_(0.25);

        // With no commander found, or one without a team name or team, the horse joins no team.
        Entity commander = soldier.commanderId != null ? level.m_8791_(soldier.commanderId) : null;
        if (commander instanceof ZombieLeaderEntity leader && leader.getTeamName() != null) {
            Scoreboard scoreboard = level.m_6188_();
            PlayerTeam team = scoreboard.m_83489_(leader.getTeamName());
            if (team != null) {
                scoreboard.m_6546_(horse.m_6302_(), team);
            }
        }
        // The rider mounts last, once the horse is in the level and set up.
        soldier.m_20329_(horse);
    }
}
