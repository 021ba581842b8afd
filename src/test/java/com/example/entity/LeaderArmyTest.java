package com.example.entity;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import com.example.ModItems;
import com.example.TestHost;
import com.example.block.ModBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.level.ServerPlayerGameMode;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.horse.SkeletonHorse;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

class LeaderArmyTest {
    static final int G = Level.GROUND_Y + 1; // feet level on the default ground
    static final AABB WORLD = new AABB(-500, -64, -500, 500, 320, 500);

    static <T extends Entity> List<T> all(ServerLevel level, Class<T> type) {
        return level.m_45976_(type, WORLD);
    }

    static ZombieLeaderEntity useEgg(ServerPlayer player) {
        player.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(ModItems.ZOMBIE_LEADER_SPAWN_EGG.get()));
        ServerPlayerGameMode.useItemOn(player, InteractionHand.MAIN_HAND, new BlockPos(0, G - 1, 0), Direction.UP);
        return all((ServerLevel) player.m_9236_(), ZombieLeaderEntity.class).get(0);
    }

    static int top(ServerLevel level, int x, int z) {
        return level.m_6924_(Heightmap.Types.MOTION_BLOCKING, x, z) - 1;
    }

    static boolean sandstone(ServerLevel level, int x, int y, int z) {
        return level.getBlockState(x, y, z).getBlock() == ModBlockEntities.LEADER_SANDSTONE.get();
    }


    static ZombieLeaderEntity landed(MinecraftServer server) {
        ZombieLeaderEntity leader = useEgg(server.addPlayer("Steve", 30, G, 0));
        for (int t = 0; t < 700 && !leader.m_20159_(); t++) server.tick();
        return leader;
    }

    static Zombie wild(ServerLevel level, int x, int z) {
        Zombie zombie = EntityType.ZOMBIE.m_20615_(level);
        zombie.m_7678_(x + 0.5, top(level, x, z) + 1, z + 0.5, 0f, 0f);
        level.m_7967_(zombie);
        return zombie;
    }

    // A landed leader from the spawn egg and the six soldiers it made of the wild zombies around it.
    static List<ArmyZombieEntity> recruited(MinecraftServer server) {
        landed(server);
        for (int i = 0; i < 6; i++) wild(server.overworld(), 8 + i * 2, 6 - i);
        TestHost.tick(server, 40);
        return all(server.overworld(), ArmyZombieEntity.class);
    }

    static CompoundTag saved(Entity e) {
        CompoundTag tag = new CompoundTag();
        e.save(tag);
        return tag;
    }

    static List<String> squad(ZombieLeaderEntity leader, String name) {
        ListTag list = saved(leader).m_128437_(name, 8);
        return java.util.stream.IntStream.range(0, list.size()).mapToObj(list::m_128778_).toList();
    }

    static List<String> ids(List<ArmyZombieEntity> army, int... idx) {
        return java.util.Arrays.stream(idx).mapToObj(i -> army.get(i).m_20148_().toString()).toList();
    }

    static double flat(Vec3 a, Vec3 b) {
        return Math.hypot(a.f_82479_ - b.f_82479_, a.f_82481_ - b.f_82481_);
    }

    @Test
    void spawnEggLeaderHoversWhileFlatteningThenLandsAndMounts() {
        MinecraftServer server = TestHost.server();
        ServerLevel level = server.overworld();
        ServerPlayer player = server.addPlayer("Steve", 30, G, 0);
        level.m_7731_(new BlockPos(5, G + 12, 5), Blocks.STONE.m_49966_(), 3);
        for (int y = G - 4; y < G; y++) level.m_7731_(new BlockPos(7, y, 7), Blocks.WATER.m_49966_(), 3);
        ZombieLeaderEntity leader = useEgg(player);

        assertEquals(new ItemStack(Items.f_42472_).getItem(), leader.m_6844_(EquipmentSlot.HEAD).getItem());
        for (EquipmentSlot slot : List.of(EquipmentSlot.MAINHAND, EquipmentSlot.HEAD, EquipmentSlot.CHEST,
                EquipmentSlot.LEGS, EquipmentSlot.FEET)) assertEquals(0f, leader.getDropChance(slot));
        assertEquals("army_" + leader.m_20148_().toString().substring(0, 8), leader.m_5647_().m_5758_());
        CompoundTag tag = new CompoundTag();
        leader.save(tag);
        assertEquals(List.of(0, G, 0), List.of(tag.m_128451_("HomeX"), tag.m_128451_("HomeY"), tag.m_128451_("HomeZ")));
        assertTrue(leader.isHoveringRitual());

        server.tick();
        int done = 0;
        for (int x = -12; x <= 12; x++) for (int z = -12; z <= 12; z++) if (sandstone(level, x, top(level, x, z), z)) done++;
        assertEquals(256, done);
        TestHost.tick(server, 99);
        assertEquals(G + 3, leader.m_20186_(), 0.1);

        int ticks = 100;
        while (leader.isHoveringRitual() && ticks < 700) { server.tick(); ticks++; }
        assertTrue(ticks > 440 && ticks < 470, "flattening took " + ticks);
        assertTrue(leader.m_20096_());
        assertTrue(level.getBlockState(5, G + 12, 5).m_60795_());
        int bushes = 0;
        java.util.Set<Integer> heights = new java.util.HashSet<>();
        for (int x = -40; x <= 40; x += 2) for (int z = -40; z <= 40; z += 2) {
            int y = top(level, x, z);
            assertTrue(sandstone(level, x, y, z) && Math.abs(y - (G - 1)) <= 2, x + "," + z);
            heights.add(y);
            for (int d = 1; d <= 4; d++) assertTrue(level.getBlockState(x, y - d, z).blocksMotion());
            if (level.getBlockState(x, y + 1, z).getBlock() == Blocks.f_50036_) bushes++;
        }
        int y7 = top(level, 7, 7);
        for (int d = 1; d <= 4; d++) assertTrue(level.getBlockState(7, y7 - d, 7).m_60819_().m_76178_());
        assertTrue(bushes > 0 && heights.size() > 2);
        assertFalse(sandstone(level, 0, top(level, 0, 194), 194));

        TestHost.tick(server, 19);
        assertFalse(leader.m_20159_());
        server.tick();
        LeaderHorseEntity horse = (LeaderHorseEntity) leader.m_20202_();
        assertEquals(-90, leader.m_146908_(), 2);
        assertTrue(horse.f_21345_.getAvailableGoals().isEmpty() && horse.f_21346_.getAvailableGoals().isEmpty());
        assertEquals(0.25, horse.m_21051_(Attributes.f_22279_).m_22115_());
        assertSame(leader.m_5647_(), horse.m_5647_());
    }

    @Test
    void landedLeaderRecruitsWildZombiesNearbyAndSeeksFarOnes() {
        MinecraftServer server = TestHost.server();
        ServerLevel level = server.overworld();
        List<ArmyZombieEntity> army = recruited(server);
        ZombieLeaderEntity leader = all(level, ZombieLeaderEntity.class).get(0);
        var I = ArmyZombieEntity.Role.INFANTRY; var J = ArmyZombieEntity.Role.JAVELIN; var C = ArmyZombieEntity.Role.CAVALRY;
        assertEquals(List.of(I, C, J, I, C, I), army.stream().map(ArmyZombieEntity::getRole).toList());
        assertEquals(List.of(leader), all(level, Zombie.class).stream().filter(z -> !(z instanceof ArmyZombieEntity)).toList());
        for (ArmyZombieEntity a : army) {
            assertEquals(Items.f_42407_, a.m_6844_(EquipmentSlot.HEAD).getItem());
            assertSame(leader.m_5647_(), a.m_5647_());
            assertEquals(a.getRole() == C, a.m_20202_() instanceof SkeletonHorse);
        }
        assertEquals(Items.f_42713_, army.get(2).m_6844_(EquipmentSlot.MAINHAND).getItem());
        assertEquals(Items.f_42420_, army.get(0).m_6844_(EquipmentSlot.MAINHAND).getItem());
        assertEquals(ids(army, 0, 3, 5), squad(leader, "SquadAlpha"));
        assertEquals(ids(army, 2), squad(leader, "SquadGamma"));
        assertEquals(ids(army, 1), squad(leader, "SquadDelta"));
        assertEquals(ids(army, 4), squad(leader, "SquadDelta2"));

        Zombie far = wild(level, 0, 70);
        for (int t = 0; t < 600 && !far.m_213877_(); t++) server.tick();
        assertTrue(far.m_213877_() && leader.m_20189_() > 20, "leader at " + leader.m_20182_());
        assertEquals(7, leader.getTotalArmySize());
    }

    @Test
    void commandsPlaceSquadsInPatrolThenGarrisonFormations() {
        MinecraftServer server = TestHost.server();
        ServerLevel level = server.overworld();
        List<ArmyZombieEntity> army = recruited(server);
        ZombieLeaderEntity leader = all(level, ZombieLeaderEntity.class).get(0);
        TestHost.tick(server, 60);
        Vec3 at = leader.m_20182_();
        for (int i : new int[] {0, 3, 5}) {
            assertEquals(2 * (1 + 2 / 3.0 * 0.1), flat(army.get(i).getCommandPos(), at), 0.05);
            assertTrue(flat(army.get(i).m_20182_(), army.get(i).getCommandPos()) < 2.5);
        }
        assertEquals(72, flat(army.get(1).getCommandPos(), at), 8);

        int max = com.example.ModConfig.MAX_ARMY_SIZE;
        com.example.ModConfig.MAX_ARMY_SIZE = 12;
        try {
            TestHost.tick(server, 60);
        } finally {
            com.example.ModConfig.MAX_ARMY_SIZE = max;
        }
        CompoundTag tag = saved(leader);
        assertEquals("ENCAMPED", tag.m_128461_("LeaderState"));
        at = leader.m_20182_();
        Vec3 fwd = new Vec3(tag.m_128459_("ArmyDirX"), 0, tag.m_128459_("ArmyDirZ"));
        Vec3 right = new Vec3(-fwd.f_82481_, 0, fwd.f_82479_);
        assertEquals(0, flat(army.get(2).getCommandPos(), at.m_82549_(fwd.m_82490_(8)).m_82549_(right.m_82490_(-9))), 0.5);
        assertEquals(0, flat(army.get(1).getCommandPos(), at.m_82549_(fwd.m_82490_(-12)).m_82549_(right.m_82490_(-16))), 0.5);
        assertEquals(0, flat(army.get(4).getCommandPos(), at.m_82549_(fwd.m_82490_(-12)).m_82549_(right.m_82490_(16))), 0.5);
    }
}
