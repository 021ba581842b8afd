/*
 * Checks a zombie leader's life on a TestHost server, from a spawn-egg landing that flattens the
 * ground through recruiting wild zombies into role squads, formation slots, and reinforcements
 * under the cap. Further checks cover round-trip saving and what its death or removal takes along.
 * Helpers spawn leaders either by egg and landing (useEgg, landed) or directly (leaderAt), and
 * recruit() places wild zombies and returns the soldiers made of them. Squad membership is read
 * back from the leader's saved tag through squad() and compared with ids(), so index checks depend
 * on the order that all() lists the soldiers. Tests that change static ModConfig fields restore
 * them in finally, since other tests read the same fields.
 */
package com.example.entity;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import com.example.ModConfig;
import com.example.ModItems;
import com.example.TestHost;
import com.example.block.ModBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.network.protocol.game.ClientboundSetTimePacket;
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
    /**
     * Box of ±500 blocks horizontally from y −64 to 320, the only region all() searches.
     */
    static final AABB WORLD = new AABB(-500, -64, -500, 500, 320, 500);

    static <T extends Entity> List<T> all(ServerLevel level, Class<T> type) {
        return level.m_45976_(type, WORLD);
    }

    /**
     * Gives the player the leader egg and uses it on the top face below (0, G, 0); the first
     * leader found is returned, so callers rely on there being only one.
     */
    static ZombieLeaderEntity useEgg(ServerPlayer player) {
        player.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(ModItems.ZOMBIE_LEADER_SPAWN_EGG.get()));
        ServerPlayerGameMode.useItemOn(player, InteractionHand.MAIN_HAND, new BlockPos(0, G - 1, 0), Direction.UP);
        return all((ServerLevel) player.m_9236_(), ZombieLeaderEntity.class).get(0);
    }

    /**
     * MOTION_BLOCKING height minus one, the y of the topmost blocking block in the column.
     */
    static int top(ServerLevel level, int x, int z) {
        return level.m_6924_(Heightmap.Types.MOTION_BLOCKING, x, z) - 1;
    }

    static boolean sandstone(ServerLevel level, int x, int y, int z) {
        return level.getBlockState(x, y, z).getBlock() == ModBlockEntities.LEADER_SANDSTONE.get();
    }

    /**
     * The player stands at (30, G, 0); up to 700 ticks run until the leader's m_20159_() turns
     * true, and the leader is returned either way.
     */
    static ZombieLeaderEntity landed(MinecraftServer server) {
        ZombieLeaderEntity leader = useEgg(server.addPlayer("Steve", 30, G, 0));
        for (int t = 0; t < 700 && !leader.m_20159_(); t++) server.tick();
        return leader;
    }

    /**
     * Places a wild zombie at the block centre one above the column's top.
     */
    static Zombie wild(ServerLevel level, int x, int z) {
        Zombie zombie = EntityType.ZOMBIE.m_20615_(level);
        zombie.m_7678_(x + 0.5, top(level, x, z) + 1, z + 0.5, 0f, 0f);
        level.m_7967_(zombie);
        return zombie;
    }

    // A leader as loaded from a chunk, past its spawn ritual.
    static ZombieLeaderEntity leaderAt(ServerLevel level) {
        ZombieLeaderEntity leader = ModEntities.ZOMBIE_LEADER.get().m_20615_(level);
        leader.m_7678_(0.5, G, 0.5, 0f, 0f);
        level.m_7967_(leader);
        return leader;
    }

    // The soldiers a landed leader makes of n wild zombies around it within one recruiting round.
    static List<ArmyZombieEntity> recruit(MinecraftServer server, int n) {
        // Zombies go along z = 6 at x = −11, −9, …, so n = 6 covers −11 to −1; 40 ticks are one
        // recruiting round.
        for (int i = 0; i < n; i++) wild(server.overworld(), 2 * i - 11, 6);
        TestHost.tick(server, 40);
        return all(server.overworld(), ArmyZombieEntity.class);
    }

    /**
     * A landed leader with six recruits, the army most tests start from.
     */
    static List<ArmyZombieEntity> recruited(MinecraftServer server) {
        landed(server);
        return recruit(server, 6);
    }

    /**
     * Last ClientboundSetTimePacket recorded on the player's connection; get throws if none was
     * sent.
     */
    static long dayTimeSent(ServerPlayer player) {
        List<?> sent = player.f_8906_.sent.stream().filter(p -> p instanceof ClientboundSetTimePacket).toList();
        return ((ClientboundSetTimePacket) sent.get(sent.size() - 1)).dayTime();
    }

    static CompoundTag saved(Entity e) {
        CompoundTag tag = new CompoundTag();
        e.save(tag);
        return tag;
    }

    static List<String> squad(ZombieLeaderEntity leader, String name) {
        // Type 8 is the NBT string tag, so the list holds UUID strings; a missing key yields an
        // empty list.
        ListTag list = saved(leader).m_128437_(name, 8);
        return java.util.stream.IntStream.range(0, list.size()).mapToObj(list::m_128778_).toList();
    }

    static List<String> ids(List<ArmyZombieEntity> army, int... idx) {
        return java.util.Arrays.stream(idx).mapToObj(i -> army.get(i).m_20148_().toString()).toList();
    }

    /**
     * Distance from the f_82479_ and f_82481_ differences only, through Math.hypot.
     */
    static double flat(Vec3 a, Vec3 b) {
        return Math.hypot(a.f_82479_ - b.f_82479_, a.f_82481_ - b.f_82481_);
    }

    @Test
    void spawnEggLeaderHoversWhileFlatteningThenLandsAndMounts() {
        MinecraftServer server = TestHost.server();
        ServerLevel level = server.overworld();
        ServerPlayer player = server.addPlayer("Steve", 30, G, 0);
        // A stone block 12 above ground and a four-deep water column at (7, 7) check what the
        // flattening removes and what it keeps.
        level.m_7731_(new BlockPos(5, G + 12, 5), Blocks.STONE.m_49966_(), 3);
        for (int y = G - 4; y < G; y++) level.m_7731_(new BlockPos(7, y, 7), Blocks.WATER.m_49966_(), 3);
        ZombieLeaderEntity leader = useEgg(player);

        assertEquals(Items.f_42472_, leader.m_6844_(EquipmentSlot.HEAD).getItem());
        for (EquipmentSlot slot : List.of(EquipmentSlot.MAINHAND, EquipmentSlot.HEAD, EquipmentSlot.CHEST,
                EquipmentSlot.LEGS, EquipmentSlot.FEET)) assertEquals(0f, leader.getDropChance(slot));
        // Team name is army_ followed by the first eight characters of the leader's UUID string.
        assertEquals("army_" + leader.m_20148_().toString().substring(0, 8), leader.m_5647_().m_5758_());
        CompoundTag tag = saved(leader);
        // Home is the clicked block's column at feet level, one above the block used.
        assertEquals(List.of(0, G, 0), List.of(tag.m_128451_("HomeX"), tag.m_128451_("HomeY"), tag.m_128451_("HomeZ")));
        assertTrue(leader.isHoveringRitual());

        // After one tick, 256 of the 625 columns within 12 blocks already have sandstone on top.
        server.tick();
        int done = 0;
        for (int x = -12; x <= 12; x++) for (int z = -12; z <= 12; z++) if (sandstone(level, x, top(level, x, z), z)) done++;
        assertEquals(256, done);
        // By tick 100 the leader hovers at G + 3.
        TestHost.tick(server, 99);
        assertEquals(G + 3, leader.m_20186_(), 0.1);

        int ticks = 100;
        // The ritual must end between tick 441 and tick 469 counted from egg use.
        while (leader.isHoveringRitual() && ticks < 700) { server.tick(); ticks++; }
        assertTrue(ticks > 440 && ticks < 470, "flattening took " + ticks);
        assertTrue(leader.m_20096_());
        assertTrue(level.getBlockState(5, G + 12, 5).m_60795_());
        int bushes = 0;
        java.util.Set<Integer> heights = new java.util.HashSet<>();
        // Every second column within 40 blocks must end in sandstone within 2 of G − 1 with four
        // motion-blocking blocks beneath; more than two distinct heights and some f_50036_ blocks
        // show the surface is not left perfectly level.
        for (int x = -40; x <= 40; x += 2) for (int z = -40; z <= 40; z += 2) {
            int y = top(level, x, z);
            assertTrue(sandstone(level, x, y, z) && Math.abs(y - (G - 1)) <= 2, x + "," + z);
            heights.add(y);
            for (int d = 1; d <= 4; d++) assertTrue(level.getBlockState(x, y - d, z).blocksMotion());
            if (level.getBlockState(x, y + 1, z).getBlock() == Blocks.f_50036_) bushes++;
        }
        // Column (7, 7), where the water was placed, gets its own check of the four blocks below
        // its top.
        int y7 = top(level, 7, 7);
        for (int d = 1; d <= 4; d++) assertTrue(level.getBlockState(7, y7 - d, 7).m_60819_().m_76178_());
        assertTrue(bushes > 0 && heights.size() > 2);
        // A column 194 blocks out lies past the flattened area.
        assertFalse(sandstone(level, 0, top(level, 0, 194), 194));

        // Mounting comes on the 20th tick after landing, not the 19th.
        TestHost.tick(server, 19);
        assertFalse(leader.m_20159_());
        server.tick();
        LeaderHorseEntity horse = (LeaderHorseEntity) leader.m_20202_();
        assertEquals(-90, leader.m_146908_(), 2);
        // The leader's horse has empty goal and target selectors, base 0.25 on f_22279_, and the
        // leader's own team object.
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
        // No plain zombie is left besides the leader, which the Zombie query also returns.
        assertEquals(List.of(leader), all(level, Zombie.class).stream().filter(z -> !(z instanceof ArmyZombieEntity)).toList());
        for (ArmyZombieEntity a : army) {
            assertEquals(Items.f_42407_, a.m_6844_(EquipmentSlot.HEAD).getItem());
            assertSame(leader.m_5647_(), a.m_5647_());
            // Only cavalry ride SkeletonHorses.
            assertEquals(a.getRole() == C, a.m_20202_() instanceof SkeletonHorse);
        }
        assertEquals(Items.f_42713_, army.get(2).m_6844_(EquipmentSlot.MAINHAND).getItem());
        assertEquals(Items.f_42420_, army.get(0).m_6844_(EquipmentSlot.MAINHAND).getItem());
        // Squads fill by role: infantry 0, 3, 5 in Alpha, the javelin in Gamma, and the two
        // cavalry split across Delta and Delta2.
        assertEquals(ids(army, 0, 3, 5), squad(leader, "SquadAlpha"));
        assertEquals(ids(army, 2), squad(leader, "SquadGamma"));
        assertEquals(ids(army, 1), squad(leader, "SquadDelta"));
        assertEquals(ids(army, 4), squad(leader, "SquadDelta2"));

        // A zombie 70 blocks south must be taken within 600 ticks, with the leader more than 20
        // blocks along z, bringing the total to 7.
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
            // Each infantry slot lies 2 × (1 + 0.2/3) ≈ 2.133 from the leader, and each soldier is
            // within 2.5 of its slot.
            assertEquals(2 * (1 + 2 / 3.0 * 0.1), flat(army.get(i).getCommandPos(), at), 0.05);
            assertTrue(flat(army.get(i).m_20182_(), army.get(i).getCommandPos()) < 2.5);
        }
        // The cavalry slot lies about 72 blocks out, within 8.
        assertEquals(72, flat(army.get(1).getCommandPos(), at), 8);

        int max = ModConfig.MAX_ARMY_SIZE;
        // MAX_ARMY_SIZE is static and shared, so finally restores it even if ticking throws.
        ModConfig.MAX_ARMY_SIZE = 12;
        try {
            TestHost.tick(server, 60);
        } finally {
            ModConfig.MAX_ARMY_SIZE = max;
        }
        CompoundTag tag = saved(leader);
        assertEquals("ENCAMPED", tag.m_128461_("LeaderState"));
        at = leader.m_20182_();
        Vec3 fwd = new Vec3(tag.m_128459_("ArmyDirX"), 0, tag.m_128459_("ArmyDirZ"));
        Vec3 right = new Vec3(-fwd.f_82481_, 0, fwd.f_82479_);
        // right is fwd turned a quarter turn, so fwd (0, 0, 1) gives (−1, 0, 0); encamped slots
        // put Gamma 8 ahead and 9 left, Delta 12 behind and 16 left, and Delta2 12 behind and 16
        // right.
        assertEquals(0, flat(army.get(2).getCommandPos(), at.m_82549_(fwd.m_82490_(8)).m_82549_(right.m_82490_(-9))), 0.5);
        assertEquals(0, flat(army.get(1).getCommandPos(), at.m_82549_(fwd.m_82490_(-12)).m_82549_(right.m_82490_(-16))), 0.5);
        assertEquals(0, flat(army.get(4).getCommandPos(), at.m_82549_(fwd.m_82490_(-12)).m_82549_(right.m_82490_(16))), 0.5);
    }

    @Test
    void rolesFollowTheRatiosAndSquadsFillByRole() {
        // Saved so finally can put back the static config that this test changes twice.
        double cav = ModConfig.CAVALRY_RATIO, jav = ModConfig.JAVELIN_RATIO;
        int max = ModConfig.MAX_ARMY_SIZE;
        var I = ArmyZombieEntity.Role.INFANTRY; var J = ArmyZombieEntity.Role.JAVELIN; var C = ArmyZombieEntity.Role.CAVALRY;
        try {
            ModConfig.CAVALRY_RATIO = 0.5;
            ModConfig.JAVELIN_RATIO = 0.5;
            MinecraftServer server = TestHost.server();
            ZombieLeaderEntity leader = leaderAt(server.overworld());
            List<ArmyZombieEntity> army = recruit(server, 8);
            // With both ratios at 0.5 the first recruit is infantry and the rest alternate cavalry
            // and javelin.
            assertEquals(List.of(I, C, J, C, J, C, J, C), army.stream().map(ArmyZombieEntity::getRole).toList());
            // Role squads take two members here: the third javelin, recruit 4, spills into Gamma2,
            // and four cavalry fill Delta and Delta2 with two each.
            assertEquals(ids(army, 2, 6), squad(leader, "SquadGamma"));
            assertEquals(ids(army, 4), squad(leader, "SquadGamma2"));
            assertEquals(ids(army, 1, 5), squad(leader, "SquadDelta"));
            assertEquals(ids(army, 3, 7), squad(leader, "SquadDelta2"));

            ModConfig.CAVALRY_RATIO = 0;
            ModConfig.JAVELIN_RATIO = 0;
            ModConfig.MAX_ARMY_SIZE = 11;
            server = TestHost.server();
            leader = leaderAt(server.overworld());
            army = recruit(server, 12);
            // Twelve wild zombies against a cap of 11 leave 11 soldiers; Alpha takes ten, the
            // eleventh goes to Beta, and Beta2 stays empty.
            assertEquals(11, army.size());
            assertEquals(ids(army, 0, 1, 2, 3, 4, 5, 6, 7, 8, 9), squad(leader, "SquadAlpha"));
            assertEquals(ids(army, 10), squad(leader, "SquadBeta"));
            assertEquals(List.of(), squad(leader, "SquadBeta2"));
        } finally {
            ModConfig.CAVALRY_RATIO = cav;
            ModConfig.JAVELIN_RATIO = jav;
            ModConfig.MAX_ARMY_SIZE = max;
        }
    }

    @Test
    void reinforcementsAndStraysJoinOnlyBelowTheCap() {
        int cd = ModConfig.REINFORCE_COOLDOWN, max = ModConfig.MAX_ARMY_SIZE;
        try {
            // Cooldown cut to 30 so a reinforcement appears within the first 30 ticks.
            ModConfig.REINFORCE_COOLDOWN = 30;
            MinecraftServer server = TestHost.server();
            ServerLevel level = server.overworld();
            ZombieLeaderEntity leader = leaderAt(level);
            CompoundTag tag = new CompoundTag();
            // The stray is loaded from a tag naming the leader as commander and JAVELIN as role,
            // placed at x 10.5 and y G.
            tag.m_128362_("CommanderId", leader.m_20148_());
            tag.m_128359_("Role", "JAVELIN");
            tag.m_128347_("PosX", 10.5);
            tag.m_128347_("PosY", G);
            ArmyZombieEntity stray = ModEntities.ARMY_ZOMBIE.get().m_20615_(level);
            stray.load(tag);
            level.m_7967_(stray);
            TestHost.tick(server, 30);
            // Index 1 of the query is taken as the reinforcement: infantry, 3 to 33 blocks from
            // the leader, at y exactly G.
            ArmyZombieEntity rookie = all(level, ArmyZombieEntity.class).get(1);
            assertEquals(ArmyZombieEntity.Role.INFANTRY, rookie.getRole());
            double d = flat(rookie.m_20182_(), leader.m_20182_());
            assertTrue(d >= 3 && d <= 33 && rookie.m_20186_() == G, rookie.toString());
            // Ten ticks later the stray has joined Gamma by its role and the rookie has joined
            // Alpha.
            TestHost.tick(server, 10);
            assertEquals(ids(List.of(stray), 0), squad(leader, "SquadGamma"));
            assertEquals(ids(List.of(rookie), 0), squad(leader, "SquadAlpha"));

            // With the cap equal to the current two soldiers, a wild zombie near the leader is
            // left alone for 60 ticks.
            ModConfig.MAX_ARMY_SIZE = 2;
            Zombie zombie = wild(level, 5, 5);
            TestHost.tick(server, 60);
            assertEquals(2, all(level, ArmyZombieEntity.class).size());
            assertFalse(zombie.m_213877_());
        } finally {
            ModConfig.REINFORCE_COOLDOWN = cd;
            ModConfig.MAX_ARMY_SIZE = max;
        }
    }

    /**
     * Builds a squad of n random UUID members in the given formation, with no entities behind
     * them.
     */
    static Squad squadOf(Squad.SquadType type, SquadFormation formation, int n) {
        Squad squad = new Squad(type);
        squad.setFormation(formation);
        for (int i = 0; i < n; i++) squad.addMember(java.util.UUID.randomUUID());
        return squad;
    }

    static void assertAt(double x, double y, double z, Vec3 p) {
        assertEquals(0, p.m_82554_(new Vec3(x, y, z)), 1e-9, p.toString());
    }

    @Test
    void formationSlotsKeepTheirGeometry() {
        Vec3 c = new Vec3(10, 64, 10), south = new Vec3(0, 0, 1); // facing +z, the right hand is -x
        Squad delta = squadOf(Squad.SquadType.DELTA, SquadFormation.SQUARE, 7);
        // Encamped Delta is centred 12 behind and 16 left of c, at (26, 64, −2); member 0 is
        // offset (3.5, −3.5) from that centre and member 6 is offset (0, 3.5).
        delta.calculatePositions(c, south, null, ZombieLeaderEntity.LeaderState.ENCAMPED);
        assertAt(26, 64, -2, delta.getCenterPos());
        assertAt(29.5, 64, -5.5, delta.getPositionForMember(0));
        assertAt(26, 64, 1.5, delta.getPositionForMember(6));

        Squad beta = squadOf(Squad.SquadType.BETA, SquadFormation.WEDGE, 3);
        // Beta's wedge point is at (25, 64, 36), 15 left and 26 ahead of c, with the next two 1.5
        // to each side and 2 back.
        beta.calculatePositions(c, south, null, ZombieLeaderEntity.LeaderState.ENCAMPED);
        assertAt(25, 64, 36, beta.getPositionForMember(0));
        assertAt(23.5, 64, 34, beta.getPositionForMember(1));
        assertAt(26.5, 64, 34, beta.getPositionForMember(2));

        Squad alpha = squadOf(Squad.SquadType.ALPHA, SquadFormation.CIRCLE, 2);
        alpha.calculatePositions(c, south, null, ZombieLeaderEntity.LeaderState.SEEKING);
        Vec3 a = alpha.getPositionForMember(0), b = alpha.getPositionForMember(1);
        // Both SEEKING circle slots lie 2 × (1 + 0.1/3) ≈ 2.067 from c, and since a + b = 2c =
        // (20, 128, 20), they are on opposite sides of it.
        assertEquals(2 * (1 + 0.1 / 3), a.m_82554_(c), 1e-9);
        assertAt(20, 128, 20, a.m_82549_(b));
    }

    @Test
    void savedLeaderAndSoldiersLoadIntoAnotherWorldWithTheirState() {
        MinecraftServer server = TestHost.server();
        List<ArmyZombieEntity> army = recruited(server);
        ZombieLeaderEntity leader = all(server.overworld(), ZombieLeaderEntity.class).get(0);
        CompoundTag tag = saved(leader);
        // Hostile types, learned speeds and six counters are added so the round trip covers them.
        ListTag hostile = new ListTag();
        hostile.add(StringTag.m_129297_("minecraft:player"));
        tag.m_128365_("HostileTypes", hostile);
        CompoundTag speeds = new CompoundTag();
        speeds.m_128347_("minecraft:player", 0.4);
        tag.m_128365_("LearnedSpeeds", speeds);
        String[] counters = {"CommandCooldown", "PosUpdateTick", "RecruitCooldown", "ReinforceCooldown",
                "CombatLockTimer", "LeaderRemountCd"};
        int[] values = {7, 1, 39, 100, 5, 150};
        for (int i = 0; i < 6; i++) tag.m_128405_(counters[i], values[i]);

        MinecraftServer other = TestHost.server();
        ServerLevel level = other.overworld();
        ZombieLeaderEntity copy = ModEntities.ZOMBIE_LEADER.get().m_20615_(level);
        copy.load(tag);
        level.m_7967_(copy);
        // Re-saving the loaded copy must give identical tag text, so every key survives load and
        // save.
        assertEquals(tag.toString(), saved(copy).toString());
        for (ArmyZombieEntity a : army) {
            CompoundTag at = saved(a);
            // EquipmentTier 3 written into each soldier's tag must survive the same round trip.
            at.m_128405_("EquipmentTier", 3);
            ArmyZombieEntity b = ModEntities.ARMY_ZOMBIE.get().m_20615_(level);
            b.load(at);
            level.m_7967_(b);
            assertEquals(at.toString(), saved(b).toString());
        }
        assertEquals(leader.getTeamName(), copy.m_5647_().m_5758_());
        // The loaded leader is neither hovering nor m_20159_ and takes a nearby wild zombie on the
        // first tick, bringing its total to 7.
        Zombie zombie = wild(level, 3, 3);
        other.tick();
        assertTrue(zombie.m_213877_());
        assertEquals(7, copy.getTotalArmySize());
        assertFalse(copy.isHoveringRitual() || copy.m_20159_());
    }

    @Test
    void deadLeaderTakesItsHorseArmyTeamAndDuskAlong() {
        MinecraftServer server = TestHost.server();
        ServerLevel level = server.overworld();
        List<ArmyZombieEntity> army = recruited(server);
        ZombieLeaderEntity leader = all(level, ZombieLeaderEntity.class).get(0);
        ServerPlayer player = level.m_6907_().get(0);
        // While the army runs, the last time packet carries 13000.
        assertEquals(13000, dayTimeSent(player));
        Entity horse = leader.m_20202_(), mount = army.get(1).m_20202_();
        String team = leader.getTeamName();

        // 1000 damage removes, at once, the leader's horse, the cavalry mount, every soldier and
        // the team, and sends the level's m_46468_() as the time.
        leader.m_6469_(level.m_269111_().m_269264_(), 1000f);
        assertTrue(horse.m_213877_() && mount.m_213877_());
        assertTrue(army.stream().allMatch(Entity::m_213877_));
        assertNull(level.m_6188_().m_83489_(team));
        assertEquals(level.m_46468_(), dayTimeSent(player));
        // The leader entity itself is removed within 20 ticks.
        TestHost.tick(server, 20);
        assertTrue(leader.m_213877_());
    }

    @Test
    void soldiersOutliveAMissingLeader200TicksAndRidersTakeTheirMounts() {
        MinecraftServer server = TestHost.server();
        ServerLevel level = server.overworld();
        ZombieLeaderEntity leader = leaderAt(level);
        List<ArmyZombieEntity> army = recruit(server, 5);
        // Recruits 1 and 4 ride mounts, read before anything is removed.
        Entity mount1 = army.get(1).m_20202_(), mount4 = army.get(4).m_20202_(), horse = leader.m_20202_();
        // Killing soldier 4 removes its mount with it.
        army.get(4).m_6469_(level.m_269111_().m_269264_(), 1000f);
        assertTrue(mount4.m_213877_());

        // Removing the leader takes its horse at once, but soldiers and mounts stay for exactly
        // 200 ticks; the 201st tick removes soldier 0, rider 1 and its mount.
        leader.m_146870_();
        assertTrue(horse.m_213877_());
        TestHost.tick(server, 200);
        assertFalse(army.get(0).m_213877_() || mount1.m_213877_());
        server.tick();
        assertTrue(army.get(0).m_213877_() && army.get(1).m_213877_() && mount1.m_213877_());
    }
}
