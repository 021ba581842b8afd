// Stand-in for the host (Minecraft 1.20.1 / Forge): registry whose lookups of unknown ids fall back to the default entry (null if that is absent too).
package net.minecraft.core;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class DefaultedRegistry<T> extends MappedRegistry<T> {
    private final ResourceLocation defaultKey;

    public DefaultedRegistry(String defaultKey, ResourceKey<? extends Registry<T>> key) {
        super(key);
        this.defaultKey = new ResourceLocation(defaultKey);
    }

    @Override
    public T m_7745_(ResourceLocation id) {
        T v = super.m_7745_(id);
        return v != null ? v : super.m_7745_(defaultKey);
    }
}
