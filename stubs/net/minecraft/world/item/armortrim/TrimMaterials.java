// Stand-in for the host (Minecraft 1.20.1 / Forge): keys of the vanilla trim materials.
package net.minecraft.world.item.armortrim;

import java.util.List;

import net.minecraft.core.MappedRegistry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public final class TrimMaterials {
    public static final ResourceKey<TrimMaterial> f_265870_ = key("redstone");
    public static final ResourceKey<TrimMaterial> f_265937_ = key("gold");

    private TrimMaterials() {}

    private static ResourceKey<TrimMaterial> key(String name) {
        return ResourceKey.create(Registries.f_266076_, new ResourceLocation(name));
    }

    // A fresh registry holding the named materials (a level's registry access is built from it).
    public static MappedRegistry<TrimMaterial> createRegistry() {
        MappedRegistry<TrimMaterial> r = new MappedRegistry<>(Registries.f_266076_);
        // Registers only redstone and gold; Minecraft's registry holds every vanilla material.
        for (String name : List.of("redstone", "gold")) r.register(key(name), new TrimMaterial(name));
        return r;
    }
}
