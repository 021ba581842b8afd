// Stand-in for the host (Minecraft 1.20.1 / Forge): Forge registries writing into BuiltInRegistries.
package net.minecraftforge.registries;

import java.util.List;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;

/**
 * Each registry constant here only supplies its registry key, unlike Forge, whose registries can
 * also look up, check and list their entries.
 */
public class ForgeRegistries {
    public static final IForgeRegistry<Item> ITEMS = () -> Registries.ITEM;
    public static final IForgeRegistry<Block> BLOCKS = () -> Registries.BLOCK;
    public static final IForgeRegistry<EntityType<?>> ENTITY_TYPES = () -> Registries.ENTITY_TYPE;
    public static final IForgeRegistry<BlockEntityType<?>> BLOCK_ENTITY_TYPES = () -> Registries.BLOCK_ENTITY_TYPE;

    // The built-in registry that a registry key names.
    @SuppressWarnings("unchecked")
    public static <T> Registry<T> registry(ResourceKey<? extends Registry<T>> key) {
        for (Registry<?> r : List.of(BuiltInRegistries.BLOCK, BuiltInRegistries.ITEM, BuiltInRegistries.f_256780_,
                BuiltInRegistries.BLOCK_ENTITY_TYPE, BuiltInRegistries.STRUCTURE_TYPE, BuiltInRegistries.f_256894_)) {
            if (r.key() == key) return (Registry<T>) r;
        }
        throw new IllegalArgumentException("No registry " + key);
    }
}
