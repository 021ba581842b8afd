// Stand-in for the host (Minecraft 1.20.1 / Forge): keys of the vanilla trim patterns.
package net.minecraft.world.item.armortrim;

import java.util.List;

import net.minecraft.core.MappedRegistry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public final class TrimPatterns {
    public static final ResourceKey<TrimPattern> f_266089_ = key("rib");
    public static final ResourceKey<TrimPattern> f_266091_ = key("eye");

    private TrimPatterns() {}

    private static ResourceKey<TrimPattern> key(String name) {
        return ResourceKey.create(Registries.f_266063_, new ResourceLocation(name));
    }

    // A fresh registry holding the named patterns (a level's registry access is built from it).
    public static MappedRegistry<TrimPattern> createRegistry() {
        MappedRegistry<TrimPattern> r = new MappedRegistry<>(Registries.f_266063_);
        // Only rib and eye; Minecraft registers every vanilla pattern.
        for (String name : List.of("rib", "eye")) r.register(key(name), new TrimPattern(name));
        return r;
    }
}
