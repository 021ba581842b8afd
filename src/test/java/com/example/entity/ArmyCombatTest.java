package com.example.entity;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import com.example.ModConfig;
import com.example.ModItems;
import com.example.TestHost;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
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
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

/** J7 combat, J8 infantry and tiers, J9 javelins, J11 regional dusk, J12 air suppression. */
class ArmyCombatTest {
    static final int G = Level.GROUND_Y + 1;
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
        p.m_8061_(EquipmentSlot.MAINHAND, ItemStack.f_41583_);
        return s.overworld().m_45976_(ZombieLeaderEntity.class, ALL).get(0);
    }

    // A melee hit from right beside the victim; the player then goes back where it stood.
    static void hit(ServerPlayer p, Entity victim) {
        Vec3 at = p.m_20182_();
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
        int max = ModConfig.MAX_ARMY_SIZE, tiers = ModConfig.TIER_UPGRADE_INTERVAL;
        ModConfig.MAX_ARMY_SIZE = 6;
        ModConfig.TIER_UPGRADE_INTERVAL = 20;
        try {
            ServerLevel level = s.overworld();
            ServerPlayer p = s.addPlayer("Steve", 12, G, 0);
            for (int i = 0; i < 3; i++) add(level, EntityType.ZOMBIE, 4 + i, G, 4);
            ZombieLeaderEntity leader = spawnByEgg(s, p);
            TestHost.tick(s, 660);
            assertEquals(3, leader.getTotalArmySize());
            ArmyZombieEntity infantry = army(level).stream()
                    .filter(a -> a.getRole() == ArmyZombieEntity.Role.INFANTRY).findFirst().orElseThrow();
            // A tough player; its max health is the merit the fight earns.
            p.m_21051_(Attributes.f_22276_).m_22100_(200);
            p.m_21153_(200);
            hit(p, infantry);
            assertTrue(leader.isHostileType(EntityType.PLAYER));
            // One tier-4 infantryman takes 0.5% off the leader's damage.
            float hp = leader.m_21223_();
            hit(p, leader);
            assertEquals(hp - 0.995f, leader.m_21223_(), 1e-4);
            TestHost.tick(s, 10);
            assertTrue(leader.isInCombat());
            assertSame(p, leader.m_5448_());
            assertTrue(leader.isEngaged(p));
            assertTrue(infantry.m_21023_(MobEffects.f_19596_));
            // Kiting: away from a target inside 20 blocks, toward one beyond 50.
            TestHost.tick(s, 120);
            assertTrue(leader.m_20270_(p) > 20);
            p.m_6034_(80, G, 0);
            double far = leader.m_20270_(p);
            TestHost.tick(s, 100);
            assertTrue(leader.m_20270_(p) < far - 10);
            // The fight ends when no valid enemy is left: merit 200 gives a pool of 50, two recruits.
            p.setGameMode(GameType.CREATIVE);
            TestHost.tick(s, 70);
            assertFalse(leader.isInCombat());
            assertEquals(5, leader.getTotalArmySize());
            TestHost.tick(s, 150);
            assertTrue(leader.m_20185_() * leader.m_20185_() + leader.m_20189_() * leader.m_20189_() < 49);
        } finally {
            ModConfig.MAX_ARMY_SIZE = max;
            ModConfig.TIER_UPGRADE_INTERVAL = tiers;
        }
    }
}
