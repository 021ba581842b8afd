package com.example.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;

import org.jetbrains.annotations.Nullable;

/**
 * The placed Zombie Leader head. Like the corpse it stores a horizontal facing, which
 * ZombieLeaderHeadRenderer reads to turn the head outward.
 */
public class ZombieLeaderHeadBlock extends HorizontalDirectionalBlock implements EntityBlock {

    public ZombieLeaderHeadBlock(BlockBehaviour.Properties props) {
        super(props);
        // North is the facing of any state made without a placement context.
        m_49959_(f_49792_.m_61090_().m_61124_(f_54117_, Direction.NORTH));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        // The facing has to be declared here for the default state and placement to carry it.
        builder.m_61104_(f_54117_);
    }

    /**
     * A player looking east places a head facing WEST, as the tests check.
     */
    @Override
    public BlockState m_5573_(BlockPlaceContext ctx) {
        // Faces the player who placed it, as the corpse does.
        return m_49966_().m_61124_(f_54117_, ctx.m_8125_().m_122424_());
    }

    @Override
    public @Nullable BlockEntity m_142194_(BlockPos pos, BlockState state) {
        // Every head gets a block entity; the renderer draws from it.
        return new ZombieLeaderHeadBlockEntity(pos, state);
    }
}
