// Stand-in for the host (Minecraft 1.20.1 / Forge): where and how a block item is being placed.
package net.minecraft.world.item.context;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

public class BlockPlaceContext extends UseOnContext {
    public BlockPlaceContext(UseOnContext ctx) {
        super(ctx);
    }

    // The clicked block itself when it can be replaced (air, plants), else the block beside the face.
    @Override
    public BlockPos getClickedPos() {
        BlockPos clicked = super.getClickedPos();
        // Ignores the held item, which Minecraft's replace check considers.
        return getLevel().m_8055_(clicked).canBeReplaced() ? clicked : clicked.relative(getClickedFace());
    }

    public Direction m_8125_() {
        return getHorizontalDirection();
    }
}
