/*
 * Runs cavalry riders through server ticks and checks what they do. The checks cover leaving a
 * formation slot to charge a foe, and raising and dropping the charge flag as the horse's speed
 * ratio changes. They also cover the point a charge aims at, lance and plain melee damage with
 * their cooldowns, remounting on a new horse after losing one, and the gear given at each
 * equipment tier. Riders come from rider(), foes from foe(), and control() reads the
 * HorseMoveControl of a mounted rider's vehicle. Each test changes config or timing only through
 * ModConfig constants it reads.
 */
package com.example.entity;

import static org.junit.jupiter.api.Assertions.*;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import com.example.ModConfig;
import com.example.ModItems;
import com.example.TestHost;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.horse.Horse;
import net.minecraft.world.entity.animal.horse.SkeletonHorse;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

class CavalryTest {

    /**
     * Spawn height shared by the helpers and by every commanded point in this class.
     */
    static final int Y = Level.GROUND_Y + 1;
    /**
     * Facing along +z, passed as the facing with both receiveCommand calls.
     */
    static final Vec3 SOUTH = new Vec3(0, 0, 1);

    // A cavalryman with no commander; on its first tick it finds itself on foot and mounts.
    static ArmyZombieEntity rider(ServerLevel level, double x, double z) {
        ArmyZombieEntity a = ModEntities.ARMY_ZOMBIE.get().m_20615_(level);
        a.m_7678_(x, Y, z, 0, 0);
        a.setRole(ArmyZombieEntity.Role.CAVALRY);
        level.m_7967_(a);
        return a;
    }

    // The plain horse of the stand-in stands in for a hostile mob: it has no goals and stays put.
    static Horse foe(ServerLevel level, double x, double z) {
        Horse h = EntityType.HORSE.m_20615_(level);
        h.m_7678_(x, Y, z, 0, 0);
        level.m_7967_(h);
        return h;
    }

    /**
     * Casts the rider's m_20202_() to Mob and its m_21566_() to HorseMoveControl, so it throws
     * unless the rider is on a horse with that control.
     */
    static HorseMoveControl control(ArmyZombieEntity a) {
        return (HorseMoveControl) ((Mob) a.m_20202_()).m_21566_();
    }

    /**
     * A full fight with a leader: the foe hits the leader to start it, and within 300 ticks a
     * rider must leave its slot, land a lance hit while charging, and then drop its charge flag.
     */
    @Test
    void ridersLeaveTheirSlotsChargeStrikeAndPass() {
        MinecraftServer server = TestHost.server();
        ServerLevel level = server.overworld();
        ZombieLeaderEntity leader = ModEntities.ZOMBIE_LEADER.get().m_20615_(level);
        leader.m_7678_(0, Y, 0, 0, 0);
        level.m_7967_(leader);
        for (int i = 0; i < 6; i++) {
            Zombie z = EntityType.ZOMBIE.m_20615_(level);
            z.m_7678_(i * 2 - 5, Y, 4, 0, 0);
            level.m_7967_(z);
        }
        // After 100 ticks exactly two of the six zombies must have become cavalry, and only those
        // two are followed below.
        TestHost.tick(server, 100);
        List<ArmyZombieEntity> riders = level.m_45976_(ArmyZombieEntity.class, new AABB(-99, 0, -99, 99, 200, 99))
                .stream().filter(a -> a.getRole() == ArmyZombieEntity.Role.CAVALRY).toList();
        assertEquals(2, riders.size());

        // The foe sits 30 blocks south of the leader, so a rider reaches it only by riding away
        // from its slot.
        Horse foe = foe(level, 0, 30);
        foe.m_7327_(leader); // the mob kicks the leader, which takes it as an enemy and goes to war
        float hp = foe.m_21223_();
        boolean left = false, passed = false;
        // charging holds the riders seen charging on the previous tick; lancers collects every
        // rider credited with a lance hit.
        Set<ArmyZombieEntity> charging = Set.of(), lancers = new HashSet<>();
        for (int t = 0; t < 300 && !passed; t++) {
            server.tick();
            // A one-tick health drop above LANCE_SPEED_DAMAGE × CHARGE_ENTER_RATIO counts as a
            // lance hit and is credited to every rider that was charging on the tick before.
            if (hp - foe.m_21223_() > ModConfig.LANCE_SPEED_DAMAGE * ModConfig.CHARGE_ENTER_RATIO) lancers.addAll(charging);
            hp = foe.m_21223_();
            Set<ArmyZombieEntity> now = new HashSet<>();
            for (ArmyZombieEntity r : riders) {
                // At the foe, while its slot in the formation is far from it.
                left |= r.m_20270_(foe) < ModConfig.LANCE_REACH && r.getCommandPos().m_82554_(foe.m_20182_()) > 20;
                // A credited lancer whose charge flag is down has finished its pass, which ends
                // the loop.
                if (!r.isCharging()) {
                    passed |= lancers.contains(r);
                } else if (now.add(r) && !charging.contains(r)) {
                    assertTrue(control(r).getSpeedRatio() > ModConfig.CHARGE_ENTER_RATIO);
                }
            }
            // Carries this tick's chargers forward so the next damage check credits them.
            charging = now;
        }
        assertTrue(left, "riders left their slots");
        assertFalse(lancers.isEmpty(), "a charging rider struck the foe with its lance");
        assertTrue(passed, "a rider stopped charging after its pass");
    }

    @Test
    void chargeFlagFollowsSpeedWithHysteresisAndRiderTurnsWithHorse() {
        MinecraftServer server = TestHost.server();
        ArmyZombieEntity r = rider(server.overworld(), 0, 0);
        // A point 300 blocks south with a charge order lets the horse build speed.
        r.receiveCommand(new Vec3(0, Y, 300), SOUTH);
        r.setChargeOrdered(true);
        // Two ticks let the rider mount before control() reads its horse.
        TestHost.tick(server, 2);
        HorseMoveControl c = control(r);
        // was holds the expected flag of the previous tick, which the hysteresis rule needs.
        boolean was = false;
        int changes = 0;
        for (int t = 0; t < 400 && changes < 6; t++) {
            float body = r.f_20883_;
            server.tick();
            if (r.m_20202_() instanceof Mob horse) {
                // The rider's body follows its horse's: 3 degrees a tick at speed, 10 when slow.
                float step = Math.abs(Mth.m_14177_(r.f_20883_ - body));
                float max = horse.m_20184_().m_165925_() > ModConfig.RIDER_ALIGN_MIN_SPEED_SQ ? 3 : 10;
                // When body yaws already match, the step may be anything up to the cap; otherwise
                // the rider must turn by exactly the cap that tick.
                assertTrue(r.f_20883_ == horse.f_20883_ ? step <= max : Math.abs(step - max) < 1e-3);
            }
            float ratio = c.getSpeedRatio();
            // Entering needs a ratio above CHARGE_ENTER_RATIO, staying needs CHARGE_EXIT_RATIO or
            // more, and both need m_20159_() and a standing order; if those ratios were 0.8 and
            // 0.6, a ratio of 0.7 keeps a charging rider charging but does not start a resting
            // one.
            boolean want = r.m_20159_() && r.isChargeOrdered()
                    && (ratio > ModConfig.CHARGE_ENTER_RATIO || was && ratio >= ModConfig.CHARGE_EXIT_RATIO);
            assertEquals(want, r.isCharging(), "speed ratio " + ratio);
            // Each flip triggers the next step: cancelling the order must drop the flag, reissuing
            // raises it, turning back north drops it, the fourth flip has no action, and
            // dismounting at the fifth must cause the sixth.
            if (want != was) switch (++changes) {
                case 1 -> r.setChargeOrdered(false);
                case 2 -> r.setChargeOrdered(true);
                case 3 -> r.receiveCommand(new Vec3(0, Y, -300), SOUTH); // turn back: the horse slows
                case 5 -> r.stopRiding();
            }
            was = want;
        }
        // Six flips within 400 ticks show that every step in the sequence took effect.
        assertEquals(6, changes);
    }

    @Test
    void chargePointOvershootsTheTargetInTheRidersLane() {
        ServerLevel level = TestHost.server().overworld();
        CavalryBehavior b = new CavalryBehavior();
        ArmyZombieEntity r = rider(level, 0, 0);
        Horse target = foe(level, 30, 40);
        r.m_6710_(target);
        // With a target but no charge order there is no charge point.
        assertNull(b.chargeMoveTarget(r));
        r.setChargeOrdered(true);
        r.setChargeLane(5);
        // 40 blocks on along (0.6, 0.8), then 5 to the right (-0.8, 0.6), as Squad.getRight has it.
        assertEquals(0, b.chargeMoveTarget(r).m_82554_(new Vec3(50, Y, 75)), 1e-6);
        // A target at zero health again yields no charge point.
        target.m_21153_(0);
        assertNull(b.chargeMoveTarget(r));
    }

    /**
     * Lance hit and plain strike are measured against the same base attack read from a fresh army
     * zombie.
     */
    @Test
    void lanceHitAddsSpeedDamageAndRearmsPlainStrikeIsWeakerAndSlower() {
        MinecraftServer server = TestHost.server();
        ServerLevel level = server.overworld();
        double attack = ModEntities.ARMY_ZOMBIE.get().m_20615_(level).m_21133_(Attributes.f_22281_);

        ArmyZombieEntity lancer = rider(level, 0, 0);
        Horse charged = foe(level, 0, 9); // near enough to be hit before full speed
        lancer.receiveCommand(new Vec3(0, Y, 300), SOUTH);
        lancer.setChargeOrdered(true);
        lancer.m_6710_(charged);
        float hp = charged.m_21223_();
        // Ticks until the foe's health first changes, failing after 200 ticks.
        for (int t = 0; charged.m_21223_() == hp; t++) {
            assertTrue(t < 200, "no lance hit");
            server.tick();
        }
        float ratio = control(lancer).getSpeedRatio();
        // The hit lands mid-acceleration, so the ratio lies strictly between the entry ratio and
        // 1, and the damage is attack + LANCE_SPEED_DAMAGE × ratio.
        assertTrue(ratio > ModConfig.CHARGE_ENTER_RATIO && ratio < 1);
        assertEquals(attack + ModConfig.LANCE_SPEED_DAMAGE * ratio, hp - charged.m_21223_(), 1e-3);
        // A lance hit sets attackCooldown to LANCE_HIT_COOLDOWN.
        assertEquals(ModConfig.LANCE_HIT_COOLDOWN, lancer.attackCooldown);
        // Riding on at full speed, it charges again only after the rearm delay.
        lancer.m_6710_(null);
        // Ticks 1 to CHARGE_REARM_DELAY − 1 after the hit keep the flag down, and the next tick
        // raises it; with a delay of 20, nineteen ticks stay off and the twentieth turns it on.
        for (int t = 1; t < ModConfig.CHARGE_REARM_DELAY; t++) {
            server.tick();
            assertFalse(lancer.isCharging());
        }
        server.tick();
        assertTrue(lancer.isCharging());

        // A second rider 100 blocks away, with no charge order, strikes a foe 2 blocks off.
        ArmyZombieEntity striker = rider(level, 100, 0);
        Horse struck = foe(level, 100, 2);
        struck.m_21051_(Attributes.f_22278_).m_22100_(1); // stays in reach
        striker.m_6710_(struck);
        hp = struck.m_21223_();
        server.tick();
        // The first plain strike lands on the first tick and deals attack ×
        // CAVALRY_MELEE_DAMAGE_MULT.
        assertEquals(attack * ModConfig.CAVALRY_MELEE_DAMAGE_MULT, hp - struck.m_21223_(), 1e-6);
        hp = struck.m_21223_();
        // No damage follows for CAVALRY_MELEE_COOLDOWN − 1 ticks, and the next tick brings the
        // second strike.
        TestHost.tick(server, ModConfig.CAVALRY_MELEE_COOLDOWN - 1);
        assertEquals(hp, struck.m_21223_());
        server.tick();
        assertTrue(struck.m_21223_() < hp);
    }

    /**
     * The rider's commander is a leader that ran m_6518_, so there is a team for the new horse to
     * match.
     */
    @Test
    void horselessRiderRemountsAfterTheCooldownOnATeamHorse() {
        MinecraftServer server = TestHost.server();
        ServerLevel level = server.overworld();
        ZombieLeaderEntity leader = ModEntities.ZOMBIE_LEADER.get().m_20615_(level);
        leader.m_7678_(10, Y, 0, 0, 0);
        leader.m_6518_(level, level.m_6436_(leader.m_20183_()), MobSpawnType.SPAWN_EGG, null, null);
        level.m_7967_(leader);
        ArmyZombieEntity r = rider(level, 0, 0);
        r.setCommander(leader.m_20148_());
        server.tick(); // mounts at once
        r.m_20202_().m_146870_(); // the horse is lost
        // For REMOUNT_COOLDOWN − 1 ticks the rider stays on foot; on the next tick it must sit on
        // a SkeletonHorse.
        TestHost.tick(server, ModConfig.REMOUNT_COOLDOWN - 1);
        assertFalse(r.m_20159_());
        server.tick();
        SkeletonHorse h = (SkeletonHorse) r.m_20202_();
        // The new horse must be tamed, have base 0.25 on f_22279_, and carry the leader's team
        // name.
        assertTrue(h.isTamed());
        assertEquals(0.25, h.m_21051_(Attributes.f_22279_).m_22115_());
        assertEquals(leader.getTeamName(), h.m_5647_().m_5758_());
    }

    @Test
    void equipmentPerTier() {
        MinecraftServer server = TestHost.server();
        ArmyZombieEntity r = rider(server.overworld(), 0, 0);
        EquipmentSlot[] slots = {EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET,
                EquipmentSlot.MAINHAND};
        Item[] iron = {Items.f_42468_, Items.f_42469_, Items.f_42470_, Items.f_42471_, ModItems.IRON_SPEAR.get()};
        Item[] diamond = {Items.f_42472_, Items.f_42473_, Items.f_42474_, Items.f_42475_, ModItems.DIAMOND_SPEAR.get()};
        Item[] netherite = {Items.f_42480_, Items.f_42481_, Items.f_42482_, Items.f_42483_,
                ModItems.NETHERITE_SPEAR.get()};
        // Row index tier − 1 picks the expected set, and tiers 3 and 4 both expect netherite.
        Item[][] tiers = {iron, diamond, netherite, netherite};
        for (int tier = 1; tier <= 4; tier++) {
            for (EquipmentSlot slot : slots) r.m_8061_(slot, ItemStack.f_41583_); // each tier dresses fully
            // f_19797_ is set one below tier × TIER_UPGRADE_INTERVAL before a single tick; with an
            // interval of 100, tier 2 sets 199.
            r.f_19797_ = tier * ModConfig.TIER_UPGRADE_INTERVAL - 1;
            server.tick();
            assertEquals(tier, r.getEquipmentTier());
            for (int i = 0; i < slots.length; i++) {
                assertSame(tiers[tier - 1][i], r.m_6844_(slots[i]).getItem(), "tier " + tier + " " + slots[i]);
                // Each slot's drop chance is 0 at every tier.
                assertEquals(0f, r.getDropChance(slots[i]));
            }
        }
    }
}
