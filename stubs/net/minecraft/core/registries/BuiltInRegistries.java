// Stand-in for the host (Minecraft 1.20.1 / Forge): the static registries; Forge registries write into ITEM/BLOCK/etc.
package net.minecraft.core.registries;

import net.minecraft.core.DefaultedRegistry;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.levelgen.structure.StructureType;

public final class BuiltInRegistries {
    public static final DefaultedRegistry<EntityType<?>> f_256780_ = new DefaultedRegistry<>("minecraft:pig", Registries.ENTITY_TYPE);
    public static final Registry<SoundEvent> f_256894_ = new MappedRegistry<>(Registries.SOUND_EVENT);
    /**
     * Plain registries here; Minecraft's item and block registries are defaulted to air.
     */
    public static final Registry<Item> ITEM = new MappedRegistry<>(Registries.ITEM);
    public static final Registry<Block> BLOCK = new MappedRegistry<>(Registries.BLOCK);
    public static final Registry<BlockEntityType<?>> BLOCK_ENTITY_TYPE = new MappedRegistry<>(Registries.BLOCK_ENTITY_TYPE);
    public static final Registry<StructureType<?>> STRUCTURE_TYPE = new MappedRegistry<>(Registries.f_256938_);

    static {
        // The vanilla constants register themselves on class init; load them so string lookups find them.
        // (Runs after the fields above are set, so the re-entrant access from those classes is safe.)
        for (String c : new String[] {"net.minecraft.sounds.SoundEvents", "net.minecraft.world.entity.EntityType"}) {
            try {
                Class.forName(c, true, BuiltInRegistries.class.getClassLoader());
            } catch (ClassNotFoundException ignored) {
                // optional class not present
            }
        }
    }

    private BuiltInRegistries() {}
}
