/*
 * A block entity with no fields, bound to the ZOMBIE_CORPSE type so that each corpse block has its
 * own instance.
 */
package com.example.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class ZombieCorpseBlockEntity extends BlockEntity {

    public ZombieCorpseBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.ZOMBIE_CORPSE.get(), pos, state);
    }
}
