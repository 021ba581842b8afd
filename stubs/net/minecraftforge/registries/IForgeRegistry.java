// Stand-in for the host (Minecraft 1.20.1 / Forge): a Forge view of one of the BuiltInRegistries.
package net.minecraftforge.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;

public interface IForgeRegistry<V> {
    /**
     * Forge's interface also offers lookups.
     */
    ResourceKey<? extends Registry<V>> getRegistryKey();
}
