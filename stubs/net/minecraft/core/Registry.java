// Stand-in for the host (Minecraft 1.20.1 / Forge): id <-> value table.
package net.minecraft.core;

import java.util.Collection;
import java.util.Optional;
import java.util.Set;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public interface Registry<T> extends Iterable<T> {
    ResourceKey<? extends Registry<T>> key();

    ResourceLocation m_7981_(T value);

    T m_7745_(ResourceLocation id);

    Optional<Holder.Reference<T>> m_203636_(ResourceKey<T> key);

    Holder.Reference<T> register(ResourceKey<T> key, T value);

    default Holder.Reference<T> register(ResourceLocation id, T value) {
        return register(ResourceKey.create(key(), id), value);
    }

    Set<ResourceLocation> keySet();

    Collection<T> values();

    default java.util.Iterator<T> iterator() { return values().iterator(); }

    default boolean containsKey(ResourceLocation id) { return keySet().contains(id); }
}
