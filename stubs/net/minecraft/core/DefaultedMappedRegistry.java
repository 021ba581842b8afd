// Stand-in for the host (Minecraft 1.20.1 / Forge): mapped registry whose lookups of unknown ids fall back to the default entry (null if that is not registered either).
package net.minecraft.core;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class DefaultedMappedRegistry<T> extends MappedRegistry<T> implements DefaultedRegistry<T> {
    private final ResourceLocation defaultKey;

    public DefaultedMappedRegistry(String defaultKey, ResourceKey<? extends Registry<T>> key) {
        super(key);
        this.defaultKey = new ResourceLocation(defaultKey);
    }

    public ResourceLocation getDefaultKey() { return defaultKey; }

    @Override
    public T m_7745_(ResourceLocation id) {
        T v = super.m_7745_(id);
        return v != null ? v : super.m_7745_(defaultKey);
    }
}
