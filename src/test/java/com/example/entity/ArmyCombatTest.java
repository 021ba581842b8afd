package com.example.entity;

import static org.junit.jupiter.api.Assertions.*;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import com.example.ModConfig;
import com.example.ModItems;
import com.example.TestHost;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundSetTimePacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.level.ServerPlayerGameMode;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

/** J7 combat, J8 infantry and tiers, J9 javelins, J11 regional dusk, J12 air suppression. */
class ArmyCombatTest {
    static final int G = Level.GROUND_Y + 1;
    /**
     * Large enough for every entity these tests place, including the player moved to x −90.
     */
    static final AABB ALL = new AABB(-300, -64, -300, 300, 320, 300);

    static <T extends Entity> T add(ServerLevel level, EntityType<T> type, double x, double y, double z) {
        T e = type.m_20615_(level);
        e.m_7678_(x, y, z, 0f, 0f);
        level.m_7967_(e);
        return e;
    }

    // The player uses the spawn egg on the ground at the origin; the leader hovers, flattens and lands.
    static ZombieLeaderEntity spawnByEgg(MinecraftServer s, ServerPlayer p) {
        p.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(ModItems.ZOMBIE_LEADER_SPAWN_EGG.get()));
        ServerPlayerGameMode.useItemOn(p, InteractionHand.MAIN_HAND, new BlockPos(0, G - 1, 0), Direction.UP);
        // The hand is emptied so later hits are not made with the egg.
        p.m_8061_(EquipmentSlot.MAINHAND, ItemStack.f_41583_);
        // Takes the first leader found; throws if the egg spawned none.
        return s.overworld().m_45976_(ZombieLeaderEntity.class, ALL).get(0);
    }

    // A melee hit from right beside the victim; the player then goes back where it stood.
    static void hit(ServerPlayer p, Entity victim) {
        Vec3 at = p.m_20182_();
        // Stands 1 block east of the victim to be in reach, then returns, so later distance checks
        // see the original position.
        p.m_6034_(victim.m_20185_() + 1, victim.m_20186_(), victim.m_20189_());
        ServerPlayerGameMode.attack(p, victim);
        p.m_6034_(at.f_82479_, at.f_82480_, at.f_82481_);
    }

    static List<ArmyZombieEntity> army(ServerLevel level) {
        return level.m_45976_(ArmyZombieEntity.class, ALL);
    }

    @Test
    void anAttackOpensAFightThatIsKitedRewardedAndEndsAtHome() {
        MinecraftServer s = TestHost.server();
        // Both values are restored in finally, since ModConfig statics are shared by every test in
        // the JVM. A cap of 6 limits the recruits, and a 20-tick interval lets tiers rise within
        // the test.
        int max = ModConfig.MAX_ARMY_SIZE, tiers = ModConfig.TIER_UPGRADE_INTERVAL;
        ModConfig.MAX_ARMY_SIZE = 6;
        ModConfig.TIER_UPGRADE_INTERVAL = 20;
        try {
            ServerLevel level = s.overworld();
            ServerPlayer p = s.addPlayer("Steve", 12, G, 0);
            for (int i = 0; i < 3; i++) add(level, EntityType.ZOMBIE, 4 + i, G, 4);
            ZombieLeaderEntity leader = spawnByEgg(s, p);
            // 660 ticks cover the hover, the landing and recruiting the three zombies.
            TestHost.tick(s, 660);
            assertEquals(3, leader.getTotalArmySize());
            ArmyZombieEntity infantry = army(level).stream()
                    .filter(a -> a.getRole() == ArmyZombieEntity.Role.INFANTRY).findFirst().orElseThrow();
            // A tough player; its max health is the merit the fight earns.
            p.m_21051_(Attributes.f_22276_).m_22100_(200);
            p.m_21153_(200);
            // Hitting a soldier first marks players as a hostile type before the leader is hit.
            hit(p, infantry);
            assertTrue(leader.isHostileType(EntityType.PLAYER));
            // One tier-4 infantryman takes 0.5% off the leader's damage.
            float hp = leader.m_21223_();
            hit(p, leader);
            // A bare-hand hit of 1, less 0.5%: 1 × 0.995.
            assertEquals(hp - 0.995f, leader.m_21223_(), 1e-4);
            TestHost.tick(s, 10);
            assertTrue(leader.isInCombat());
            assertSame(p, leader.m_5448_());
            assertTrue(leader.isEngaged(p));
            assertTrue(infantry.m_21023_(MobEffects.f_19596_));
            // Kiting: away from a target inside 20 blocks (east), toward one beyond 50 (far west).
            TestHost.tick(s, 120);
            // The player at x 12 is within 20 blocks, so the leader moves west, away from it.
            assertTrue(leader.m_20185_() < -5);
            // At x −90 the player is more than 50 blocks off, so the leader moves further west,
            // toward it.
            p.m_6034_(-90, G, 0);
            double x = leader.m_20185_();
            TestHost.tick(s, 100);
            assertTrue(leader.m_20185_() < x - 5);
            // The fight ends when no valid enemy is left: merit 200 gives a pool of 50, two recruits.
            p.setGameMode(GameType.CREATIVE);
            TestHost.tick(s, 70);
            assertFalse(leader.isInCombat());
            // The 3 recruits from before plus 2 = 5, under the cap of 6.
            assertEquals(5, leader.getTotalArmySize());
            TestHost.tick(s, 150);
            // Back within 7 blocks of the origin: x² + z² < 49.
            assertTrue(leader.m_20185_() * leader.m_20185_() + leader.m_20189_() * leader.m_20189_() < 49);
        } finally {
            ModConfig.MAX_ARMY_SIZE = max;
            ModConfig.TIER_UPGRADE_INTERVAL = tiers;
        }
    }

    @Test
    void revengeComesFirstAndOnlyHostileTypesInReachAreTargets() {
        MinecraftServer s = TestHost.server();
        ServerLevel level = s.overworld();
        ZombieLeaderEntity leader = add(level, ModEntities.ZOMBIE_LEADER.get(), 0, G, 0);
        // Near is 12 east and Far 40 south. High hovers 20 up, flying. God is 12 north in
        // creative.
        ServerPlayer near = s.addPlayer("Near", 12, G, 0), far = s.addPlayer("Far", 0, G, 40);
        ServerPlayer high = s.addPlayer("High", -12, G + 20, 0), god = s.addPlayer("God", 0, G, -12);
        high.m_150110_().flying = true;
        god.setGameMode(GameType.CREATIVE);
        var horse = add(level, EntityType.HORSE, -6, G, 6);
        TestHost.tick(s, 2);
        // A creative attacker makes nothing hostile.
        hit(god, leader);
        TestHost.tick(s, 20);
        assertFalse(leader.isHostileType(EntityType.PLAYER));
        assertFalse(leader.isInCombat());
        // The far attacker is the revenge target, ahead of the nearer player of the same type.
        hit(far, leader);
        TestHost.tick(s, 10);
        assertTrue(leader.isInCombat());
        assertSame(far, leader.m_5448_());
        assertTrue(leader.isEngaged(near));
        // Not a hostile type, creative, or more than 16 blocks up: not in the threat table.
        assertFalse(leader.isEngaged(horse) || leader.isEngaged(god) || leader.isEngaged(high));
        // Revenge lasts 200 ticks; the next 100-tick scan then takes the nearest player.
        TestHost.tick(s, 280);
        assertSame(near, leader.m_5448_());
    }

    @Test
    void playersNearALandedLeaderKeepDuskAgainstTheTimeSyncUntilTheyLeave() {
        MinecraftServer s = TestHost.server();
        ServerPlayer p = s.addPlayer("Alex", 50, G, 0);
        ZombieLeaderEntity leader = spawnByEgg(s, p);
        List<Packet<?>> sent = p.f_8906_.sent;
        // Only the server's real time while the leader hovers; once landed, blindness first, the
        // dusk time 8 ticks later.
        int t = 0;
        while (!p.m_21023_(MobEffects.f_19610_) && t++ < 700) s.tick();
        assertTrue(leader.m_20096_() || leader.m_20159_());
        // No dusk time was sent during the hover.
        assertFalse(days(sent).contains(13000L));
        TestHost.tick(s, 8);
        assertEquals(13000L, lastDay(sent));
        // Pinned for 60 ticks, across three of the server's time syncs, the last time received stays dusk.
        int before = sent.size();
        TestHost.tick(s, 60);
        // The server's own syncs arrive at least three times in 60 ticks, and each is followed by
        // dusk again, so the last one received stays 13000.
        assertTrue(days(sent.subList(before, sent.size())).stream().filter(d -> d != 13000L).count() >= 3);
        assertEquals(13000L, lastDay(sent));
        // Between 96 and 104 blocks nothing changes either way.
        away(p, leader, 100);
        TestHost.tick(s, 20);
        assertEquals(13000L, lastDay(sent));
        // Beyond 104 the real time comes back after the delay; coming back inside 96 first cancels it.
        away(p, leader, 110);
        TestHost.tick(s, 3);
        // Back inside 96 within 3 ticks, before the delay runs out, so the restore is cancelled.
        away(p, leader, 90);
        TestHost.tick(s, 20);
        assertEquals(13000L, lastDay(sent));
        away(p, leader, 110);
        TestHost.tick(s, 10);
        assertRealTime(s, sent);
        // At 100, inside the 96–104 band, the real time stays.
        away(p, leader, 100);
        TestHost.tick(s, 40);
        assertRealTime(s, sent);
        away(p, leader, 90);
        // Back inside 96, dusk returns within 10 ticks.
        TestHost.tick(s, 10);
        assertEquals(13000L, lastDay(sent));
    }

    static List<Long> days(List<Packet<?>> sent) {
        // Every recorded packet is cast to a time packet; any other kind throws
        // ClassCastException.
        return sent.stream().map(k -> ((ClientboundSetTimePacket) k).dayTime()).toList();
    }

    static long lastDay(List<Packet<?>> sent) {
        // Throws if nothing was sent.
        return ((ClientboundSetTimePacket) sent.get(sent.size() - 1)).dayTime();
    }

    // The level's own time, sent within the last 20 ticks.
    static void assertRealTime(MinecraftServer s, List<Packet<?>> sent) {
        long now = s.overworld().m_46468_(), last = lastDay(sent);
        // With now = 1000, last = 985 passes, while 1001 or 979 fails.
        assertTrue(last <= now && now - last <= 20, last + " vs " + now);
    }

    static void away(ServerPlayer p, Entity from, double d) {
        p.m_6034_(from.m_20185_() + d, p.m_20186_(), from.m_20189_());
    }

    @Test
    void anEnemyAboveTheLeaderInAFightIsBroughtDownThroughTheBlocks() {
        MinecraftServer s = TestHost.server();
        ServerLevel level = s.overworld();
        ZombieLeaderEntity leader = add(level, ModEntities.ZOMBIE_LEADER.get(), 0, G, 0);
        ServerPlayer p = s.addPlayer("Sky", 10.5, G + 12, 0.5), watcher = s.addPlayer("Watcher", -30, G, 0);
        // A 12-block stone column from G to G + 11 under the player standing at G + 12.
        for (int y = G; y < G + 12; y++) level.m_7731_(new BlockPos(10, y, 0), Blocks.STONE.m_49966_(), 3);
        TestHost.tick(s, 20);
        // Before it has attacked it stays up there.
        assertEquals(G + 12, p.m_20186_(), 1e-6);
        hit(p, leader);
        TestHost.tick(s, 60);
        assertEquals(G, p.m_20186_(), 1e-6);
        // Pulled down through the column: a block inside it is checked afterwards.
        assertTrue(level.m_8055_(new BlockPos(10, G + 4, 0)).m_60795_());
        // 2 damage per block fallen beyond 3: 12 blocks give 18.
        assertEquals(2f, p.m_21223_());
        assertTrue(p.m_21023_(MobEffects.f_19597_) && p.m_21023_(MobEffects.f_19613_) && p.m_21023_(MobEffects.f_19610_));
        // The watcher 30 blocks away gets exactly this one chat line.
        assertEquals(List.of("压制！"), watcher.chat.stream().map(c -> c.getString()).toList());
    }

    @Test
    void infantrySwingEvery30TicksWithSlowness() {
        MinecraftServer s = TestHost.server();
        ServerLevel level = s.overworld();
        ArmyZombieEntity soldier = add(level, ModEntities.ARMY_ZOMBIE.get(), 0.5, G, 0.5);
        soldier.setRole(ArmyZombieEntity.Role.INFANTRY);
        // The player stands 1.6 blocks from the soldier, with walls at x −1 and x 3.
        ServerPlayer p = s.addPlayer("Alex", 2.1, G, 0.5);
        // Walls behind both keep knockback from carrying them out of reach.
        for (int y = G; y < G + 2; y++) {
            level.m_7731_(new BlockPos(-1, y, 0), Blocks.STONE.m_49966_(), 3);
            level.m_7731_(new BlockPos(3, y, 0), Blocks.STONE.m_49966_(), 3);
        }
        TestHost.tick(s, 2);
        ServerPlayerGameMode.attack(p, soldier);
        // It strikes back at its attacker for 100 ticks (while it is the last attacker): 4 swings of 3.
        TestHost.tick(s, 120);
        // 20 health less 4 swings × 3. At one swing per 30 ticks, 4 fit inside the 100-tick
        // window.
        assertEquals(20f - 4 * 3, p.m_21223_());
        assertEquals(0, p.m_21124_(MobEffects.f_19597_).getAmplifier());
    }

    @Test
    void infantryRiseThroughTheTiersAndShieldAgainstAnEliteEnemy() {
        MinecraftServer s = TestHost.server();
        int tiers = ModConfig.TIER_UPGRADE_INTERVAL;
        ModConfig.TIER_UPGRADE_INTERVAL = 20;
        try {
            ServerLevel level = s.overworld();
            ZombieLeaderEntity leader = add(level, ModEntities.ZOMBIE_LEADER.get(), 0, G, 0);
            add(level, EntityType.ZOMBIE, 3, G, 0);
            ServerPlayer p = s.addPlayer("Alex", 40, G, 0);
            TestHost.tick(s, 40);
            ArmyZombieEntity soldier = army(level).get(0);
            TestHost.tick(s, 20);
            assertEquals(1, soldier.getEquipmentTier());
            assertTrue(soldier.m_6844_(EquipmentSlot.OFFHAND).m_150930_(Items.f_42740_));
            TestHost.tick(s, 80);
            // With a 20-tick interval, 80 ticks are room enough to go from tier 1 to tier 4.
            assertEquals(4, soldier.getEquipmentTier());
            ItemStack chest = soldier.m_6844_(EquipmentSlot.CHEST);
            assertTrue(chest.m_150930_(Items.f_42481_) && chest.getOrCreateTag().m_128441_("Trim"));
            // Against an elite enemy (max health + 4 x attack >= 100) the infantry raise their shields.
            p.m_21051_(Attributes.f_22276_).m_22100_(200);
            p.m_21153_(200);
            hit(p, leader);
            TestHost.tick(s, 30);
            assertTrue(soldier.m_21254_());
            float yaw = soldier.m_146908_() * (float) Math.PI / 180;
            // (−sin yaw, cos yaw) × 1.5 is a point 1.5 blocks in front of the soldier. The first
            // hit comes from behind and lands.
            double fx = -Math.sin(yaw) * 1.5, fz = Math.cos(yaw) * 1.5;
            p.m_6034_(soldier.m_20185_() - fx, soldier.m_20186_(), soldier.m_20189_() - fz);
            assertTrue(ServerPlayerGameMode.attack(p, soldier));
            // A frontal hit is blocked, and the counter (netherite tier) strikes back with Wither.
            p.m_6034_(soldier.m_20185_() + fx, soldier.m_20186_(), soldier.m_20189_() + fz);
            assertFalse(ServerPlayerGameMode.attack(p, soldier));
            float hp = p.m_21223_();
            s.tick();
            assertTrue(p.m_21223_() < hp && p.m_21023_(MobEffects.f_19615_));
            // The wounded tier-4 soldier's aura heals it.
            assertTrue(soldier.m_21223_() < 30);
            TestHost.tick(s, 20);
            assertEquals(30f, soldier.m_21223_());
        } finally {
            ModConfig.TIER_UPGRADE_INTERVAL = tiers;
        }
    }

    @Test
    void aReloadedSoldierGoesOnToItsNextTierWithoutStartingOver() {
        MinecraftServer s = TestHost.server();
        int tiers = ModConfig.TIER_UPGRADE_INTERVAL;
        ModConfig.TIER_UPGRADE_INTERVAL = 20;
        try {
            ServerLevel level = s.overworld();
            add(level, ModEntities.ZOMBIE_LEADER.get(), 0, G, 0);
            add(level, EntityType.ZOMBIE, 3, G, 0);
            TestHost.tick(s, 40);
            ArmyZombieEntity soldier = army(level).get(0);
            // Bounded wait until tier 2.
            for (int t = 0; t < 100 && soldier.getEquipmentTier() < 2; t++) s.tick();
            assertEquals(2, soldier.getEquipmentTier());
            ArmyZombieEntity back = TestHost.reloaded(s, soldier, ModEntities.ARMY_ZOMBIE.get().m_20615_(level));
            TestHost.tick(s, 20);
            // Tier 3 within one interval after the reload, so the timer was carried over, not
            // started again.
            assertEquals(3, back.getEquipmentTier());
        } finally {
            ModConfig.TIER_UPGRADE_INTERVAL = tiers;
        }
    }

    static ArmyTridentEntity spear(ArmyZombieEntity thrower, double x, double y, double z, double dx, double dy) {
        ArmyTridentEntity spear = new ArmyTridentEntity(thrower.m_9236_(), thrower, new ItemStack(Items.f_42713_));
        spear.setCommanderId(thrower.commanderId);
        spear.m_6034_(x, y, z);
        // Thrown along (dx, dy, 0) at speed 1.5 with no spread.
        spear.m_6686_(dx, dy, 0, 1.5f, 0f);
        thrower.m_9236_().m_7967_(spear);
        return spear;
    }

    @Test
    void spearsSpareTheirOwnSideAndTheExplosiveOneBlastsRadiusSix() {
        MinecraftServer s = TestHost.server();
        ServerLevel level = s.overworld();
        UUID commander = UUID.randomUUID();
        ArmyZombieEntity thrower = add(level, ModEntities.ARMY_ZOMBIE.get(), 0, G, 0);
        ArmyZombieEntity friend = add(level, ModEntities.ARMY_ZOMBIE.get(), 5, G, 0);
        ArmyZombieEntity friend2 = add(level, ModEntities.ARMY_ZOMBIE.get(), 21.5, G, 0);
        thrower.setCommander(commander);
        friend.setCommander(commander);
        friend2.setCommander(commander);
        ServerPlayer enemy = s.addPlayer("Enemy", 10, G, 0), near = s.addPlayer("Near", 24.5, G, 0);
        ServerPlayer far = s.addPlayer("Far", 27, G, 0);
        // A tier-2 spear flies through a friend into the enemy: 8 damage and Slowness II.
        spear(thrower, 0, G + 1.5, 0, 1, 0).setSpearTier(2);
        TestHost.tick(s, 10);
        assertEquals(30f, friend.m_21223_());
        // 20 − 8 = 12.
        assertEquals(12f, enemy.m_21223_());
        assertEquals(1, enemy.m_21124_(MobEffects.f_19597_).getAmplifier());
        // The explosive spear bursts where it lands: 48 falling off to 0 at 6 blocks, friends spared.
        spear(thrower, 20, G + 2, 0, 0, -1).setExplosive(true);
        TestHost.tick(s, 3);
        assertEquals(30f, friend2.m_21223_());
        // It lands at x 20. Near, 4.5 away, takes 48 × (1 − 4.5/6) = 12. Far, 7 away, is out of
        // the radius.
        assertEquals(20f - 12f, near.m_21223_(), 0.5f);
        assertTrue(near.m_21023_(MobEffects.f_19610_) && near.m_21023_(MobEffects.f_19613_));
        assertEquals(20f, far.m_21223_());
    }

    @Test
    void javelinsThrowEvery40TicksAndHoldOffCloseEnemies() {
        MinecraftServer s = TestHost.server();
        ServerLevel level = s.overworld();
        ZombieLeaderEntity leader = add(level, ModEntities.ZOMBIE_LEADER.get(), 0, G, 0);
        ArmyZombieEntity javelin = add(level, ModEntities.ARMY_ZOMBIE.get(), 2, G, 2);
        javelin.setCommander(leader.m_20148_());
        javelin.setRole(ArmyZombieEntity.Role.JAVELIN);
        ServerPlayer p = s.addPlayer("Alex", 30, G, 0);
        p.m_21051_(Attributes.f_22276_).m_22100_(200);
        p.m_21153_(200);
        TestHost.tick(s, 40);
        assertEquals(1, leader.getJavelinCount());
        hit(p, leader);
        // At 30 blocks the first spear is lobbed, then one follows every 40 ticks, 8 damage a hit.
        Set<ArmyTridentEntity> spears = new LinkedHashSet<>();
        // until 0 stops as soon as the first spear is seen; a climb above 0.3 means it was lobbed.
        tick(s, 100, spears, 0);
        assertTrue(newestClimb(spears) > 0.3);
        tick(s, 80, spears, -1);
        assertEquals(3, spears.size());
        // Each hit takes 8, so health stays a multiple of 8 below 200.
        assertTrue(p.m_21223_() < 200 && p.m_21223_() % 8 == 0);
        // Inside 8 blocks the thrower backs off and throws nothing.
        p.m_6034_(javelin.m_20185_() + 5, G, javelin.m_20189_());
        tick(s, 40, spears, -1);
        assertEquals(3, spears.size());
        // It backed off to more than 6 blocks.
        assertTrue(javelin.m_20270_(p) > 6);
        // Within 12 blocks it aims direct.
        p.m_6034_(javelin.m_20185_() + 10, G, javelin.m_20189_());
        // Stops once a fourth spear appears.
        tick(s, 100, spears, 3);
        assertTrue(Math.abs(newestClimb(spears)) < 0.3);
    }

    // Ticks, keeping every army spear seen (the leader clears some that fly at its horse); stops early
    // once there are more than `until`.
    static void tick(MinecraftServer s, int n, Set<ArmyTridentEntity> spears, int until) {
        // A negative until runs all n ticks.
        for (int t = 0; t < n && (until < 0 || spears.size() <= until); t++) {
            s.tick();
            // The set keeps each spear once across ticks, and in first-seen order, so its last
            // element is the newest.
            spears.addAll(s.overworld().m_45976_(ArmyTridentEntity.class, ALL));
        }
    }

    // The sine of the newest spear's launch angle.
    static double newestClimb(Set<ArmyTridentEntity> spears) {
        // Newest by insertion order. The y part over the speed is the sine of the climb.
        Vec3 v = List.copyOf(spears).get(spears.size() - 1).m_20184_();
        return v.f_82480_ / v.m_82553_();
    }
}
