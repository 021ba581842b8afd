// Stand-in for the host (Minecraft 1.20.1 / Forge): registry kept in insertion order.
package net.minecraft.core;

import java.util.Collection;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class MappedRegistry<T> implements Registry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<ResourceLocation, Holder.Reference<T>> byId = new LinkedHashMap<>();
    private final Map<T, ResourceLocation> idByValue = new IdentityHashMap<>();

    public MappedRegistry(ResourceKey<? extends Registry<T>> key) { this.key = key; }

    public ResourceKey<? extends Registry<T>> key() { return key; }

    /**
     * This stub never freezes, so registration works at any time, while Minecraft refuses writes
     * to a frozen registry.
     */
    public synchronized Holder.Reference<T> register(ResourceKey<T> k, T value) {
        ResourceLocation id = k.location();
        if (byId.containsKey(id)) throw new IllegalStateException("Duplicate registration " + id + " in " + key.location());
        Holder.Reference<T> ref = new Holder.Reference<>(k, value);
        byId.put(id, ref);
        // A value registered again under a new id silently replaces its reverse lookup here, while
        // Minecraft throws on a duplicate value.
        idByValue.put(value, id);
        return ref;
    }

    public ResourceLocation m_7981_(T value) { return idByValue.get(value); }

    public T m_7745_(ResourceLocation id) {
        Holder.Reference<T> ref = id == null ? null : byId.get(id);
        return ref == null ? null : ref.value();
    }

    public Optional<Holder.Reference<T>> m_203636_(ResourceKey<T> k) { return Optional.ofNullable(byId.get(k.location())); }

    public Set<ResourceLocation> keySet() { return Collections.unmodifiableSet(byId.keySet()); }

    public Collection<T> values() { return Collections.unmodifiableCollection(idByValue.keySet().stream().toList()); }

    @Override
    public String toString() { return "Registry[" + key.location() + "]"; }
}
