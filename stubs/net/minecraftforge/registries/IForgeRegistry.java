// Stand-in for the host (Minecraft 1.20.1 / Forge): a Forge view of one of the BuiltInRegistries.
package net.minecraftforge.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public interface IForgeRegistry<V> {
    ResourceKey<? extends Registry<V>> getRegistryKey();

    default V getValue(ResourceLocation id) { return ForgeRegistries.registry(getRegistryKey()).m_7745_(id); }

    default ResourceLocation getKey(V value) { return ForgeRegistries.registry(getRegistryKey()).m_7981_(value); }
}
