/*
 * Drives a test server through the mod's teleport lock and its two tomes, then checks server
 * state, chat lines, particle counts and what the client shows. Each test spawns players and
 * zombies with the helpers below and sets off the behaviour with a Forge teleport event, a melee
 * hit or an item use. It then advances time with tick and asserts on positions, health, effects
 * and cooldowns. Teleport-lock tests first call leaderFighting so that a zombie leader at the
 * origin is in combat. Tome tests give the caster the tome in the main hand and call use. DENY is
 * the chat line the tests count to see who was told of a block.
 */
package com.example.item;

import static org.junit.jupiter.api.Assertions.*;

import com.example.ModItems;
import com.example.TestHost;
import com.example.entity.ModEntities;
import com.example.entity.ZombieLeaderEntity;
import com.example.network.CrushRenderSync;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.level.ServerPlayerGameMode;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.event.ForgeEventFactory;
import net.minecraftforge.event.entity.EntityTeleportEvent;
import org.junit.jupiter.api.Test;

class TomeAndTeleportTest {

    /**
     * The first block above the test world's ground level. Entities standing on the floor have
     * their feet at G, and every expected height is written relative to it.
     */
    private static final int G = Level.GROUND_Y + 1;
    private static final String DENY = "禁止传送！";

    /**
     * Each test takes the server from TestHost and works in its overworld, so all spawns, block
     * changes and particle counts go through this level.
     */
    private final MinecraftServer server = TestHost.server();
    private final ServerLevel level = server.overworld();

    private void tick(int ticks) {
        TestHost.tick(server, ticks);
    }

    /**
     * Puts a zombie at (x, y, 0.5) and adds it to the level. The 0.5, like an x of 5.5, centres it
     * in a block column, so zombie(5.5, ...) stands over column x 5, z 0.
     */
    private Zombie zombie(double x, double y) {
        Zombie z = EntityType.ZOMBIE.m_20615_(level);
        z.m_7678_(x, y, 0.5, 0f, 0f);
        level.m_7967_(z);
        return z;
    }

    /**
     * Adds a player standing on the floor at (x, G, 0) in the given mode. Distances in the tests
     * run along x from the leader or caster at the origin.
     */
    private ServerPlayer player(String name, double x, GameType mode) {
        ServerPlayer p = server.addPlayer(name, x, G, 0);
        p.setGameMode(mode);
        return p;
    }

    /**
     * Puts a player named Caster at the origin with the tome in the main hand, so use() casts it
     * and target ranges are measured from here.
     */
    private ServerPlayer caster(Item tome) {
        ServerPlayer p = server.addPlayer("Caster", 0, G, 0);
        p.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(tome));
        return p;
    }

    /**
     * Uses whatever the main hand holds. As the tests assert, the result is CONSUME on a cast and
     * PASS while the tome is on cooldown.
     */
    private static InteractionResult use(ServerPlayer p) {
        return ServerPlayerGameMode.useItem(p, InteractionHand.MAIN_HAND);
    }

    /**
     * Counts the chat lines that equal text exactly, so a test can check that a message arrived
     * once and not once per attempt.
     */
    private static long read(ServerPlayer p, String text) {
        return p.chat.stream().map(Component::getString).filter(text::equals).count();
    }

    /** What the client believes after its next tick runs the packets' queued work. */
    private static boolean crushedOnClient(LivingEntity e) {
        Minecraft.m_91087_().runTick();
        return CrushRenderSync.isCrushed(e.m_19879_());
    }

    /**
     * Held means weightless (m_20068_) and carrying the marker effect f_19590_. The release checks
     * assert that neither is left.
     */
    private static boolean held(LivingEntity e) {
        return e.m_20068_() && e.m_21023_(MobEffects.f_19590_);
    }

    /** A leader at the origin hit by the player, ticked until it is in combat. */
    private void leaderFighting(ServerPlayer attacker) {
        ZombieLeaderEntity leader = ModEntities.ZOMBIE_LEADER.get().m_20615_(level);
        leader.m_7678_(0, G, 0, 0f, 0f);
        level.m_7967_(leader);
        ServerPlayerGameMode.attack(attacker, leader);
        // Ticks at most 20 times, so a leader that never enters combat fails the assert below
        // instead of hanging the test.
        for (int i = 0; i < 20 && !leader.isInCombat(); i++) server.tick();
        assertTrue(leader.isInCombat());
    }

    /**
     * Fires an ender pearl teleport event for e to (x, G, z) and returns Forge's result, which is
     * false when the teleport was blocked.
     */
    private static boolean pearl(LivingEntity e, double x, double z) {
        return ForgeEventFactory.teleport(new EntityTeleportEvent.EnderPearl(e, x, G, z));
    }

    @Test
    void pearlNearFightingLeaderIsBlockedAndThrowerHeld() {
        ServerPlayer steve = player("Steve", 10, GameType.SURVIVAL);
        ServerPlayer alex = player("Alex", -20, GameType.SURVIVAL);
        leaderFighting(steve);
        // The event object is kept so its attack damage can be read after the block. A blocked
        // pearl must deal 0 damage, whereas an allowed one costs 5.
        EntityTeleportEvent.EnderPearl event = new EntityTeleportEvent.EnderPearl(steve, 30, G, 0);
        assertFalse(ForgeEventFactory.teleport(event));
        assertEquals(0f, event.getAttackDamage());
        assertEquals(10, steve.m_20185_());
        assertEquals(20f, steve.m_21223_());
        assertTrue(crushedOnClient(steve));
        // A second pearl at once is blocked again but sends no new message, so Alex and Steve
        // still read it once each.
        assertFalse(pearl(steve, 30, 0));
        assertEquals(1, read(alex, DENY)); // once per 40 ticks per entity
        assertEquals(1, read(steve, DENY));

        // 60 ticks hold Steve 3 blocks up and apply three drains of 0.6, leaving 20 - 1.8 = 18.2
        // health.
        tick(60);
        assertTrue(held(steve));
        assertEquals(G + 3, steve.m_20186_(), 0.05);
        assertEquals(20f - 3 * 0.6f, steve.m_21223_(), 0.01); // 3% of 20 every 20 ticks
        // 130 ticks in all is past the hold, so weight and marker are gone and Steve is back on
        // the floor at G.
        tick(70);
        assertFalse(steve.m_20068_() || steve.m_21023_(MobEffects.f_19590_));
        assertEquals(G, steve.m_20186_());
        assertFalse(crushedOnClient(steve));
        // The leader is still fighting, so this pearl is blocked too. Well over 40 ticks have
        // passed since the first message, so Alex reads the message a second time.
        assertFalse(pearl(steve, 30, 0));
        assertEquals(2, read(alex, DENY));
    }

    @Test
    void commandTeleportsAndCreativePlayersAreNeverBlocked() {
        ServerPlayer steve = player("Steve", 10, GameType.SURVIVAL);
        ServerPlayer carl = player("Carl", 12, GameType.CREATIVE);
        leaderFighting(steve);
        // Command teleports pass even beside the fighting leader. The spread command runs last,
        // which is why Steve ends at x 25.
        assertTrue(ForgeEventFactory.teleport(new EntityTeleportEvent.TeleportCommand(steve, 20, G, 0)));
        assertTrue(ForgeEventFactory.teleport(new EntityTeleportEvent.SpreadPlayersCommand(steve, 25, G, 0)));
        assertEquals(25, steve.m_20185_());
        // Creative Carl, 12 blocks from the leader, may use a pearl and does not get the marker.
        assertTrue(pearl(carl, 30, 0));
        assertFalse(carl.m_21023_(MobEffects.f_19590_));
        // Chorus fruit is blocked just as a pearl is, because Steve at x 25 is still in range.
        assertFalse(ForgeEventFactory.teleport(new EntityTeleportEvent.ChorusFruit(steve, 30, G, 0)));
    }

    @Test
    void teleportIsBlockedWhenEitherEndIsWithinRange() {
        ServerPlayer steve = player("Steve", 10, GameType.SURVIVAL);
        leaderFighting(steve);
        ServerPlayer far = player("Alex", 110, GameType.SURVIVAL); // a player: the leader's hostile type
        // A pearl from 110 to 80 is blocked by its destination, while 110 to 130 passes. So x 110
        // is outside the range and x 80 inside it, which puts the range limit between 80 and 110
        // blocks.
        assertFalse(pearl(far, 80, 0));
        assertTrue(pearl(far, 130, 0));
        assertEquals(130, far.m_20185_());
        assertEquals(20f - 5f, far.m_21223_()); // an allowed pearl deals its damage
    }

    @Test
    void suppressionTomeSlamsTargetsDown() {
        ServerPlayer caster = caster(ModItems.SUPPRESSION_TOME.get());
        ServerPlayer bob = player("Bob", 10, GameType.SURVIVAL);
        ServerPlayer dan = player("Dan", 60, GameType.SURVIVAL);
        // high starts 10 above the floor and low 2 above, both 5.5 blocks from the caster. Bob at
        // 10 is in message range and Dan at 60 is not.
        Zombie high = zombie(5.5, G + 10), low = zombie(-5.5, G + 2);
        assertEquals(InteractionResult.CONSUME, use(caster));
        // A cast also starts the tome's cooldown, which the next test times.
        assertTrue(caster.m_36335_().m_41519_(ModItems.SUPPRESSION_TOME.get()));
        assertEquals(1, read(bob, "压制！"));
        assertTrue(caster.chat.isEmpty() && dan.chat.isEmpty());
        tick(8);
        assertEquals(G, high.m_20186_());
        // Settled within 0.6 of the floor after falling from 10: 2 per block beyond 3.
        float lost = 20f - high.m_21223_();
        // Worked bounds: a full 10-block fall gives (10 - 3) * 2 = 14, and stopping 0.6 short
        // gives (9.4 - 3) * 2 = 12.8.
        assertTrue(lost >= 12.8f && lost <= 14f, "lost " + lost);
        assertEquals(20f, low.m_21223_()); // fell 2, nothing beyond 3
        for (var effect : new net.minecraft.world.effect.MobEffect[]{MobEffects.f_19597_, MobEffects.f_19613_, MobEffects.f_19610_})
            assertTrue(high.m_21023_(effect) && low.m_21023_(effect));
        // Only the first of the three effects is checked on the caster and on Dan; neither has it.
        assertFalse(caster.m_21023_(MobEffects.f_19597_) || dan.m_21023_(MobEffects.f_19597_));
        // Smoke (f_123755_) keeps appearing for a while after the slam and then stops. The count
        // grows within 10 more ticks, and after 118 ticks five more ticks add none.
        int smoke = level.particleCounts.getOrDefault(ParticleTypes.f_123755_, 0);
        tick(10);
        assertTrue(level.particleCounts.get(ParticleTypes.f_123755_) > smoke);
        tick(100);
        smoke = level.particleCounts.get(ParticleTypes.f_123755_);
        tick(5);
        assertEquals(smoke, level.particleCounts.get(ParticleTypes.f_123755_));
    }

    @Test
    void slamBreaksBlocksDownToTheCasterFeetButKeepsUnbreakableOnes() {
        ServerPlayer caster = caster(ModItems.SUPPRESSION_TOME.get());
        // Three-block pillars of stone at x 5 and bedrock at x -6. Each has a zombie on top at G +
        // 3; the one at -5.5 stands over column -6.
        pillar(5, Blocks.STONE);
        pillar(-6, Blocks.BEDROCK);
        Zombie onStone = zombie(5.5, G + 3), onBedrock = zombie(-5.5, G + 3);
        use(caster);
        tick(20);
        // The stone is broken down to the caster's feet level G and the block at G - 1 stays. The
        // bedrock pillar is untouched, so its zombie stays at G + 3.
        assertEquals(G, onStone.m_20186_());
        assertTrue(level.m_8055_(new BlockPos(5, G, 0)).m_60795_());
        assertFalse(level.m_8055_(new BlockPos(5, G - 1, 0)).m_60795_()); // below the caster's feet
        assertEquals(G + 3, onBedrock.m_20186_());
    }

    private void pillar(int x, Block block) {
        // Fills y G, G + 1 and G + 2 in column (x, 0).
        for (int y = G; y < G + 3; y++) level.m_7731_(new BlockPos(x, y, 0), block.m_49966_(), 3);
    }

    @Test
    void denialTomeHoldsTargetsThenReleases() {
        ServerPlayer caster = caster(ModItems.TELEPORT_DENY_TOME.get());
        ServerPlayer bob = player("Bob", 10, GameType.SURVIVAL);
        // Carl, in creative at 8 blocks, is within range but, like the caster, is never held.
        ServerPlayer carl = player("Carl", 8, GameType.CREATIVE);
        Zombie z = zombie(5.5, G);
        assertEquals(InteractionResult.CONSUME, use(caster));
        // The zombie is shown as crushed on the client straight after the cast, before any server
        // tick.
        assertTrue(crushedOnClient(z));
        assertEquals(1, read(bob, DENY));
        assertTrue(caster.chat.isEmpty());
        // At 60 ticks the zombie hovers at G + 3 with 18.2 health, as in the pearl hold.
        tick(60);
        assertTrue(held(z) && held(bob));
        assertFalse(held(caster) || held(carl));
        assertEquals(G + 3, z.m_20186_(), 0.05);
        assertEquals(20f - 3 * 0.6f, z.m_21223_(), 0.01);
        // At 121 ticks the 120-tick hold has ended. The 30 ticks that follow give the zombie time
        // to fall back to G.
        tick(61);
        assertFalse(z.m_20068_() || z.m_21023_(MobEffects.f_19590_));
        assertFalse(crushedOnClient(z));
        tick(30);
        assertEquals(G, z.m_20186_());
    }

    @Test
    void secondDenialKeepsFirstHoverHeightAndClearingTheMarkerReleases() {
        ServerPlayer caster = caster(ModItems.TELEPORT_DENY_TOME.get());
        Zombie z = zombie(5.5, G);
        use(caster);
        // The second cast comes 100 ticks into the first hold. At 150 ticks the zombie is still
        // held at G + 3, not lifted a further 3 blocks from where it hovered.
        tick(100);
        assertEquals(InteractionResult.CONSUME, use(caster));
        tick(50); // past the first hold's 120 ticks
        assertTrue(held(z));
        assertEquals(G + 3, z.m_20186_(), 0.05);
        // Removing the marker by hand ends the hold on the next tick, even though its time has not
        // run out.
        z.m_21195_(MobEffects.f_19590_);
        tick(1);
        assertFalse(z.m_20068_());
        assertFalse(crushedOnClient(z));
    }

    @Test
    void victimsSavedMidHoldComeDownWhenTheirMarkerRunsOut() {
        ServerPlayer steve = player("Steve", 10, GameType.SURVIVAL);
        leaderFighting(steve);
        assertFalse(pearl(steve, 30, 0));
        // The caster at x 200 is far from both the leader and Steve, so the cast reaches only the
        // zombie at 205.5.
        ServerPlayer caster = server.addPlayer("Caster", 200, G, 0);
        caster.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(ModItems.TELEPORT_DENY_TOME.get()));
        Zombie z = zombie(205.5, G);
        use(caster);
        tick(60);
        // Halfway through both holds, each entity is swapped for a fresh instance through
        // TestHost.reloaded, and the variables now refer to the new ones.
        steve = TestHost.reloaded(server, steve, new ServerPlayer(server, level, "Steve"));
        z = TestHost.reloaded(server, z, EntityType.ZOMBIE.m_20615_(level));
        assertTrue(held(steve) && held(z)); // both come back weightless and marked, as saved
        tick(60);
        // 120 ticks after the pearl block and the cast, both markers have run out; the next 30
        // ticks bring both entities down to G.
        assertFalse(steve.m_20068_() || z.m_20068_());
        tick(30);
        assertEquals(G, steve.m_20186_());
        assertEquals(G, z.m_20186_());
    }

    @Test
    void tomesRefuseUseUntilTheirCooldownEnds() {
        ServerPlayer caster = caster(ModItems.TELEPORT_DENY_TOME.get());
        caster.m_8061_(EquipmentSlot.OFFHAND, new ItemStack(ModItems.SUPPRESSION_TOME.get()));
        InteractionHand deny = InteractionHand.MAIN_HAND, slam = InteractionHand.OFF_HAND;
        ServerPlayerGameMode.useItem(caster, deny);
        ServerPlayerGameMode.useItem(caster, slam);
        // Both tomes are used at tick 0. Deny refuses at tick 99 and casts at 100, while slam
        // still refuses at 199 and casts only at 200.
        tick(99);
        assertEquals(InteractionResult.PASS, ServerPlayerGameMode.useItem(caster, deny));
        tick(1);
        assertEquals(InteractionResult.CONSUME, ServerPlayerGameMode.useItem(caster, deny));
        tick(99);
        assertEquals(InteractionResult.PASS, ServerPlayerGameMode.useItem(caster, slam));
        tick(1);
        assertEquals(InteractionResult.CONSUME, ServerPlayerGameMode.useItem(caster, slam));
    }
}
