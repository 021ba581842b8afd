/*
 * A block whose only behaviour beyond its properties is refusing any piston movement; its
 * resistance to breaking comes from the properties given at registration.
 */
package com.example.block;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.PushReaction;

public class LeaderSandstoneBlock extends Block {

    public LeaderSandstoneBlock(BlockBehaviour.Properties props) {
        super(props);
    }

    /** Blocks piston push AND pull - completely immovable. */
    @Override
    public PushReaction getPistonPushReaction(BlockState state) {
        return PushReaction.BLOCK;
    }
}
