// Stand-in for the host (Minecraft 1.20.1 / Forge): an item that places its block.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public class BlockItem extends Item {
    private static final Map<Block, Item> BY_BLOCK = new HashMap<>();
    private final Block block;

    public BlockItem(Block block, Item.Properties properties) {
        super(properties);
        this.block = block;
        BY_BLOCK.put(block, this);
    }

    public static Item byBlock(Block block) {
        return BY_BLOCK.getOrDefault(block, Items.AIR);
    }

    public Block getBlock() {
        return block;
    }

    @Override
    public InteractionResult useOn(UseOnContext ctx) {
        BlockPlaceContext place = new BlockPlaceContext(ctx);
        Level level = place.getLevel();
        BlockPos pos = place.getClickedPos();
        if (!level.m_8055_(pos).canBeReplaced()) return InteractionResult.FAIL;
        BlockState state = block.m_5573_(place);
        // This places the block with flags 11, but unlike the game it checks no entity in the way,
        // plays no place sound and doesn't call the block's placed-by hook.
        if (state == null || !level.m_7731_(pos, state, 11)) return InteractionResult.FAIL;
        Player player = place.getPlayer();
        if (player == null || !player.m_150110_().f_35937_) place.getItemInHand().m_41774_(1);
        return InteractionResult.sidedSuccess(level.f_46443_);
    }
}
