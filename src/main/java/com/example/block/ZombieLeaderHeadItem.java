package com.example.block;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

/**
 * The leader head as an item: it places the head block, and ZombieCorpseBlock takes it to revive
 * a Zombie Leader from a corpse.
 */
public class ZombieLeaderHeadItem extends BlockItem {

    /**
     * Adds nothing to BlockItem; what it does on a corpse is decided by ZombieCorpseBlock.
     */
    public ZombieLeaderHeadItem(Block block, Item.Properties props) {
        super(block, props);
    }
}
