package com.example.block;

import java.util.function.Consumer;

import com.example.client.CorpseItemRenderer;

import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;

/**
 * The corpse as an item. It places the corpse block and hands the client CorpseItemRenderer, so
 * the item is drawn as the seated corpse model instead of a flat icon.
 */
public class ZombieCorpseItem extends BlockItem {

    public ZombieCorpseItem(Block block, Item.Properties props) {
        super(block, props);
    }

    @Override
    public void initializeClient(Consumer<IClientItemExtensions> consumer) {
        // This extensions object is handed over once, so the renderer built on the first call is
        // returned on every later one.
        consumer.accept(new IClientItemExtensions() {
            // Built on first use, since the renderer reads the running client's model set.
            private CorpseItemRenderer renderer;

            @Override
            public BlockEntityWithoutLevelRenderer getCustomRenderer() {
                if (renderer == null) {
                    renderer = new CorpseItemRenderer();
                }
                return renderer;
            }
        });
    }
}
