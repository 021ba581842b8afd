/*
 * A corpse block that keeps a horizontal facing and creates a block entity that holds no data. On
 * the server, using the Zombie Leader head item on it takes one head unless the player's f_35937_
 * ability is set. It then consumes the block, plays particles and a sound, and spawns a Zombie
 * Leader on that spot, turned to match the stored facing.
 */
package com.example.block;

import com.example.ModBlocks;
import com.example.entity.ModEntities;
import com.example.entity.ZombieLeaderEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jetbrains.annotations.Nullable;

/**
 * Zombie Corpse Block
 *
 * Using a Zombie Leader head on the corpse consumes it and revives a Zombie Leader in its place.
 */
public class ZombieCorpseBlock extends HorizontalDirectionalBlock implements EntityBlock {

    /**
     * The default state faces NORTH, and placement replaces that in m_5573_.
     */
    public ZombieCorpseBlock(BlockBehaviour.Properties props) {
        super(props);
        m_49959_(f_49792_.m_61090_()
                .m_61124_(f_54117_, Direction.NORTH));
    }

    /**
     * f_54117_ must be declared here, or the default state and placement could not set it.
     */
    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(f_54117_);
    }

    @Override
    public BlockState m_5573_(BlockPlaceContext ctx) {
        return m_49966_().m_61124_(f_54117_, ctx.m_8125_().m_122424_());
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level,
                                         BlockPos pos, CollisionContext ctx) {
        // The same shape is returned for every facing.
        return Shapes.m_83144_();
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.MODEL;
    }

    @Override
    public @Nullable BlockEntity m_142194_(BlockPos pos, BlockState state) {
        // Each placed corpse gets its own fresh block entity.
        return new ZombieCorpseBlockEntity(pos, state);
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player,
                                  InteractionHand hand, BlockHitResult hit) {
        // Any item other than the leader head gives PASS, which leaves the click to other
        // handling.
        ItemStack held = player.m_21120_(hand);
        if (!held.m_150930_(ModBlocks.ZOMBIE_LEADER_HEAD_ITEM.get()))
            return InteractionResult.PASS;
        // On the client this returns SUCCESS with no changes; all effects and the spawn happen on
        // the server pass.
        if (level.f_46443_)
            return InteractionResult.SUCCESS;

        // The facing is read from the given state before the block is consumed, because the
        // spawned leader takes its yaw from it.
        Direction facing = state.m_61143_(f_54117_);
        // Each revive uses only one head, and players with f_35937_ set keep theirs.
        if (!player.m_150110_().f_35937_)
            held.m_41774_(1);
        level.m_7471_(pos, false);
        // Particles are sent only through a ServerLevel: a burst of 30 at 1.0 above the block base
        // and one of 20 at 0.8, both centred on the block's x and z.
        if (level instanceof ServerLevel serverLevel) {
            serverLevel.m_8767_(ParticleTypes.f_123746_,
                    pos.m_123341_() + 0.5, pos.m_123342_() + 1.0, pos.m_123343_() + 0.5,
                    30, 0.3, 0.5, 0.3, 0.02);
            serverLevel.m_8767_(ParticleTypes.f_123755_,
                    pos.m_123341_() + 0.5, pos.m_123342_() + 0.8, pos.m_123343_() + 0.5,
                    20, 0.3, 0.4, 0.3, 0.01);
        }
        level.m_5594_(null, pos, SoundEvents.f_11868_, SoundSource.HOSTILE, 1.0f, 0.8f);
        // If creation returns null, the head and corpse are still consumed and CONSUME is still
        // returned, but no leader appears.
        ZombieLeaderEntity leader = ModEntities.ZOMBIE_LEADER.get().m_20615_(level);
        if (leader != null) {
            // The leader is placed at the block's horizontal centre on its floor, so block (10,
            // 64, -3) gives (10.5, 64, -2.5), with yaw from the facing and pitch 0.
            leader.m_7678_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5,
                    facing.m_122435_(), 0f);
            // The leader is finalized with the EVENT spawn type and the local difficulty at pos
            // before it is added to the level.
            leader.m_6518_((net.minecraft.world.level.ServerLevelAccessor) level,
                    level.m_6436_(pos),
                    net.minecraft.world.entity.MobSpawnType.EVENT, null, null);
            level.m_7967_(leader);
        }
        return InteractionResult.CONSUME;
    }
}
