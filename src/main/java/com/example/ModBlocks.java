/*
 * Creates the mod's block and item deferred registers, declares two blocks, each with a same-named
 * block item, and attaches these registers plus the block entity register to the mod event bus.
 * The suppliers run only when Forge fires the registry events. The item suppliers call get() on
 * the block objects, so they depend on blocks being registered before items are built.
 */
package com.example;

import com.example.block.ModBlockEntities;
import com.example.block.ZombieCorpseBlock;
import com.example.block.ZombieCorpseItem;
import com.example.block.ZombieLeaderHeadBlock;
import com.example.block.ZombieLeaderHeadItem;

import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModBlocks {

    public static final DeferredRegister<Block> BLOCKS =
            DeferredRegister.create(ForgeRegistries.BLOCKS, ModConfig.MOD_ID);
    public static final DeferredRegister<Item> ITEMS =
            DeferredRegister.create(ForgeRegistries.ITEMS, ModConfig.MOD_ID);

    /**
     * Block properties are built inside the supplier, so the properties object is only created
     * once registration runs. Both blocks use the same chain and differ only in the float value
     * and the sound type.
     */
    public static final RegistryObject<Block> ZOMBIE_CORPSE = BLOCKS.register("zombie_corpse",
            () -> new ZombieCorpseBlock(BlockBehaviour.Properties.m_284310_()
                    .m_60978_(1.0F)
                    .m_60918_(SoundType.f_56745_)
                    .m_60955_()));

    public static final RegistryObject<Block> ZOMBIE_LEADER_HEAD = BLOCKS.register("zombie_leader_head",
            () -> new ZombieLeaderHeadBlock(BlockBehaviour.Properties.m_284310_()
                    .m_60978_(0.6F)
                    .m_60918_(SoundType.f_56724_)
                    .m_60955_()));


    public static final RegistryObject<Item> ZOMBIE_CORPSE_ITEM = ITEMS.register("zombie_corpse",
            () -> new ZombieCorpseItem(ZOMBIE_CORPSE.get(), new Item.Properties()));

    public static final RegistryObject<Item> ZOMBIE_LEADER_HEAD_ITEM = ITEMS.register("zombie_leader_head",
            () -> new ZombieLeaderHeadItem(ZOMBIE_LEADER_HEAD.get(), new Item.Properties()));

    /**
     * Must be called during mod construction, before the registry events fire; ZombieLeader calls
     * it from its constructor.
     */
    public static void register(IEventBus bus) {
        BLOCKS.register(bus);
        ITEMS.register(bus);
        ModBlockEntities.BLOCK_ENTITIES.register(bus);
    }
}
