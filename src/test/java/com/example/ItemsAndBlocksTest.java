/*
 * Drives the mod's items and blocks through a test server the way a player would. It covers spear
 * damage, wear and attribute modifiers, block breaking in creative and survival, placing the
 * corpse and the head, reviving a leader by using a head on a corpse, and the leader sandstone
 * holding out against players, slams and pistons. Each test instance takes a server from TestHost
 * and uses its overworld. The helpers add a player two blocks west of the origin holding an item,
 * spawn plain zombies, use the held item on a block's top face, and list the leaders within 50
 * blocks horizontally.
 */
package com.example;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import com.example.block.ModBlockEntities;
import com.example.block.ZombieLeaderHeadBlockEntity;
import com.example.entity.ZombieLeaderEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.level.ServerPlayerGameMode;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.Test;

class ItemsAndBlocksTest {

    /**
     * G is the first air layer. GROUND is the block under the origin, which the tests expect to be
     * stone, and ON_GROUND is the spot just above it.
     */
    private static final int G = Level.GROUND_Y + 1;
    private static final BlockPos GROUND = new BlockPos(0, G - 1, 0), ON_GROUND = new BlockPos(0, G, 0);

    private final MinecraftServer server = TestHost.server();
    private final ServerLevel level = server.overworld();

    /** A player two blocks west of the origin, looking east (yaw -90), holding the item. */
    private ServerPlayer player(Item held, GameType mode) {
        ServerPlayer p = server.addPlayer("Steve", -2, G, 0);
        p.m_146922_(-90f);
        p.setGameMode(mode);
        p.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(held));
        return p;
    }

    private Zombie zombie(double x, double y, double z) {
        Zombie z0 = EntityType.ZOMBIE.m_20615_(level);
        z0.m_7678_(x, y, z, 0f, 0f);
        level.m_7967_(z0);
        return z0;
    }

    private static InteractionResult useOn(ServerPlayer p, BlockPos pos) {
        return ServerPlayerGameMode.useItemOn(p, InteractionHand.MAIN_HAND, pos, Direction.UP);
    }

    private List<ZombieLeaderEntity> leaders() {
        // Spans the full height and ±50 blocks horizontally around the origin.
        return level.m_45976_(ZombieLeaderEntity.class, new AABB(-50, -64, -50, 50, 320, 50));
    }

    @Test
    void ironSpearHitsForItsModifierAndWearsOut() {
        ServerPlayer p = player(ModItems.IRON_SPEAR.get(), GameType.SURVIVAL);
        // The zombie stands at x = -1, one block east of the player at -2, which puts it in front
        // of the player and within reach.
        Zombie z = zombie(-1, G, 0);
        float health = z.m_21223_();
        assertTrue(ServerPlayerGameMode.attack(p, z));
        // The player's base 1 plus the spear's 3 + iron's 2.0.
        assertEquals(6f, health - z.m_21223_(), 1e-4);
        ItemStack spear = p.m_21120_(InteractionHand.MAIN_HAND);
        // A single hit costs exactly one point of durability.
        assertEquals(1, spear.getDamageValue());

        // The last point of durability goes with the next hit, and the spear breaks.
        spear.m_41721_(spear.getMaxDamage() - 1);
        // A fresh zombie is used for the breaking hit, so the second hit lands on a new entity
        // rather than the first one.
        assertTrue(ServerPlayerGameMode.attack(p, zombie(-1, G, 1)));
        assertTrue(p.m_21120_(InteractionHand.MAIN_HAND).m_41619_());
    }

    @Test
    void spearModifiersPerTierInMainHandOnly() {
        List<Item> spears = List.of(ModItems.WOODEN_SPEAR.get(), ModItems.IRON_SPEAR.get(),
                ModItems.DIAMOND_SPEAR.get(), ModItems.NETHERITE_SPEAR.get());
        // The damage bonus per tier: wooden 2, iron 5, diamond 6, netherite 7. Iron's 5 is the 3 +
        // 2.0 from the hit test above, which together with the player's base 1 gives the 6 dealt.
        double[] bonus = {2.0, 5.0, 6.0, 7.0};
        for (int i = 0; i < 4; i++) {
            Item spear = spears.get(i);
            var main = spear.m_7167_(EquipmentSlot.MAINHAND);
            AttributeModifier damage = main.get(Attributes.f_22281_).iterator().next();
            AttributeModifier speed = main.get(Attributes.f_22283_).iterator().next();
            assertEquals(bonus[i], damage.getAmount(), 1e-6, spear.toString());
            // Every tier has the same -2.5 attack-speed modifier.
            assertEquals(-2.5, speed.getAmount(), 1e-6);
            // In the off hand a spear adds no modifiers at all.
            assertTrue(spear.m_7167_(EquipmentSlot.OFFHAND).isEmpty());
        }
    }

    @Test
    void creativePlayerWithSpearCannotBreakBlocks() {
        ServerPlayer creative = player(ModItems.WOODEN_SPEAR.get(), GameType.CREATIVE);
        // The creative player holding a spear cannot break the block, and the stone stays. Once
        // the hand is emptied, the same break succeeds, which ties the refusal to the spear.
        assertFalse(ServerPlayerGameMode.destroyBlock(creative, GROUND));
        assertTrue(level.m_8055_(GROUND).m_60713_(Blocks.STONE));
        creative.m_8061_(EquipmentSlot.MAINHAND, ItemStack.f_41583_);
        assertTrue(ServerPlayerGameMode.destroyBlock(creative, GROUND));

        ServerPlayer survival = player(ModItems.WOODEN_SPEAR.get(), GameType.SURVIVAL);
        // A survival player with the same spear can still break blocks. A different block is used
        // because GROUND is already gone at this point.
        assertTrue(ServerPlayerGameMode.destroyBlock(survival, new BlockPos(1, G - 1, 0)));
    }

    @Test
    void headOnPlacedCorpseRevivesLeaderFacingIt() {
        ServerPlayer p = player(ModBlocks.ZOMBIE_CORPSE_ITEM.get(), GameType.SURVIVAL);
        // Using the corpse on the top face of GROUND places it at ON_GROUND.
        assertEquals(InteractionResult.CONSUME, useOn(p, GROUND));
        // The player looks east, so the corpse faces west, back at the player.
        assertEquals(Direction.WEST, level.m_8055_(ON_GROUND).m_61143_(HorizontalDirectionalBlock.f_54117_));
        assertNotNull(level.getBlockEntity(ON_GROUND));

        // Two heads: one placed on the ground (facing the player too), one for the corpse.
        p.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(ModBlocks.ZOMBIE_LEADER_HEAD_ITEM.get(), 2));
        // The head goes onto (0, G, 2) by using the item on the block below it.
        BlockPos head = new BlockPos(0, G, 2);
        // A stack of two is given because one head is placed here and the other is used on the
        // corpse.
        assertEquals(InteractionResult.CONSUME, useOn(p, head.m_7495_()));
        assertEquals(Direction.WEST, level.m_8055_(head).m_61143_(HorizontalDirectionalBlock.f_54117_));
        assertInstanceOf(ZombieLeaderHeadBlockEntity.class, level.getBlockEntity(head));

        // This uses the last head on the corpse. The corpse block and its block entity are removed
        // and the hand ends empty: 2 minus 1 placed minus 1 used is 0.
        assertEquals(InteractionResult.CONSUME, useOn(p, ON_GROUND));
        assertTrue(level.m_8055_(ON_GROUND).m_60795_());
        assertNull(level.getBlockEntity(ON_GROUND));
        assertTrue(p.m_21120_(InteractionHand.MAIN_HAND).m_41619_());
        ZombieLeaderEntity leader = leaders().get(0);
        // The leader appears at the centre of the corpse block's column, x = 0.5, turned with the
        // yaw of the corpse's west facing.
        assertEquals(0.5, leader.m_20185_());
        assertEquals(Direction.WEST.m_122435_(), leader.m_146908_());

        // The EVENT spawn started the spawn sequence: the leader hovers while the ground is flattened.
        TestHost.tick(server, 20);
        assertTrue(leader.isHoveringRitual());
        // The flattened ground is detected by finding at least one leader sandstone block near the
        // origin.
        assertTrue(anyIn(ModBlockEntities.LEADER_SANDSTONE.get()));
    }

    @Test
    void corpseTakesOnlyTheHeadAndCreativePlayersKeepIt() {
        // The corpse is set directly, with no player involved, so its facing is the default.
        level.m_7731_(ON_GROUND, ModBlocks.ZOMBIE_CORPSE.get().m_49966_(), 3);
        ServerPlayer p = player(ModItems.IRON_SPEAR.get(), GameType.CREATIVE);
        // A spear used on the corpse passes. The corpse stays and no leader appears.
        assertEquals(InteractionResult.PASS, useOn(p, ON_GROUND));
        assertTrue(level.m_8055_(ON_GROUND).m_60713_(ModBlocks.ZOMBIE_CORPSE.get()));
        assertTrue(leaders().isEmpty());

        p.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(ModBlocks.ZOMBIE_LEADER_HEAD_ITEM.get()));
        // A head revives the leader. Because the player is in creative, the stack keeps its count
        // of 1.
        assertEquals(InteractionResult.CONSUME, useOn(p, ON_GROUND));
        assertEquals(1, leaders().size());
        assertEquals(1, p.m_21120_(InteractionHand.MAIN_HAND).getCount());
    }

    @Test
    void leaderSandstoneWithstandsPlayersSlamsAndPistons() {
        Block sandstone = ModBlockEntities.LEADER_SANDSTONE.get();
        // Leader sandstone at (5, G, 0) with plain sandstone directly above it.
        BlockPos low = new BlockPos(5, G, 0), high = new BlockPos(5, G + 1, 0);
        level.m_7731_(low, sandstone.m_49966_(), 3);
        level.m_7731_(high, Blocks.f_50062_.m_49966_(), 3);
        ServerPlayer p = player(ModItems.SUPPRESSION_TOME.get(), GameType.SURVIVAL);
        // The player cannot break the leader sandstone.
        assertFalse(ServerPlayerGameMode.destroyBlock(p, low));

        // The tome slams a zombie down through the plain sandstone onto the leader's.
        Zombie z = zombie(5.5, G + 4, 0.5);
        ServerPlayerGameMode.useItem(p, InteractionHand.MAIN_HAND);
        TestHost.tick(server, 20);
        // The slam removes the plain sandstone but not the leader sandstone, and the zombie ends
        // up resting on top of it at G + 1.
        assertTrue(level.m_8055_(high).m_60795_());
        assertTrue(level.m_8055_(low).m_60713_(sandstone));
        assertEquals(G + 1, z.m_20186_(), 1e-6);

        // Both piston moves, in either direction and with either flag value, are refused, and the
        // block stays where it is.
        assertFalse(level.pistonMove(low, Direction.EAST, false));
        assertFalse(level.pistonMove(low, Direction.WEST, true));
        assertTrue(level.m_8055_(low).m_60713_(sandstone));
    }

    /**
     * Scans a 17 × 11 × 17 box around the origin, from G - 6 to G + 4 in height, and stops at the
     * first matching block.
     */
    private boolean anyIn(Block block) {
        for (int x = -8; x <= 8; x++)
            for (int y = G - 6; y <= G + 4; y++)
                for (int z = -8; z <= 8; z++)
                    if (level.getBlockState(x, y, z).m_60713_(block)) return true;
        return false;
    }
}
