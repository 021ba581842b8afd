/*
 * A block entity with no data, bound to the ZOMBIE_LEADER_HEAD type, giving each head block an
 * instance for its registered client renderer to draw.
 */
package com.example.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class ZombieLeaderHeadBlockEntity extends BlockEntity {
    public ZombieLeaderHeadBlockEntity(BlockPos pos, BlockState state) {
        super(com.example.block.ModBlockEntities.ZOMBIE_LEADER_HEAD.get(), pos, state);
    }
}
