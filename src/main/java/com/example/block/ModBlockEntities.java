/*
 * Registers the corpse and leader-head block entity types, each tied to a single block from
 * ModBlocks. It also registers the leader sandstone block, but into ModBlocks.BLOCKS rather than
 * into a register of its own.
 */
package com.example.block;

import com.example.ModBlocks;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModBlockEntities {

    /**
     * Types in this register are built from their suppliers only when the block entity type
     * registry is populated.
     */
    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES =
            DeferredRegister.create(ForgeRegistries.BLOCK_ENTITY_TYPES, "zombie_leader");

    /**
     * ModBlocks.ZOMBIE_CORPSE is resolved inside the supplier, so that block must already exist
     * when this type is built, and it is the only block listed to host this entity.
     */
    public static final RegistryObject<BlockEntityType<ZombieCorpseBlockEntity>> ZOMBIE_CORPSE =
            BLOCK_ENTITIES.register("zombie_corpse",
                    () -> BlockEntityType.Builder.m_155273_(ZombieCorpseBlockEntity::new,
                            ModBlocks.ZOMBIE_CORPSE.get()).m_58966_(null));

    public static final RegistryObject<BlockEntityType<ZombieLeaderHeadBlockEntity>> ZOMBIE_LEADER_HEAD =
            BLOCK_ENTITIES.register("zombie_leader_head",
                    () -> BlockEntityType.Builder.m_155273_(ZombieLeaderHeadBlockEntity::new,
                            ModBlocks.ZOMBIE_LEADER_HEAD.get()).m_58966_(null));

    /** Indestructible sandstone. */
    public static final RegistryObject<Block> LEADER_SANDSTONE =
            ModBlocks.BLOCKS.register("leader_sandstone",
                    () -> new LeaderSandstoneBlock(
                            BlockBehaviour.Properties.m_60926_(Blocks.f_50062_)
                                    .m_60913_(-1.0f, 3_600_000f)));
}
