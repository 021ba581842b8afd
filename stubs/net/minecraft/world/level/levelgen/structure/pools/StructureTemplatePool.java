// Stand-in for the host (Minecraft 1.20.1 / Forge): a jigsaw template pool; its pieces are never assembled here.
package net.minecraft.world.level.levelgen.structure.pools;

import com.mojang.serialization.Codec;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.levelgen.structure.Structure;

public class StructureTemplatePool {
    private static final ResourceKey<Registry<StructureTemplatePool>> REGISTRY =
            ResourceKey.createRegistryKey(new ResourceLocation("worldgen/template_pool"));

    // A pool id whose data/<ns>/worldgen/template_pool/<path>.json must exist.
    public static final Codec<Holder<StructureTemplatePool>> f_210555_ = json -> ResourceLocation.f_135803_.parse(json)
            .flatMap(id -> Structure.readData("template_pool", id)
                    .map(data -> new Holder.Reference<>(ResourceKey.create(REGISTRY, id), new StructureTemplatePool())));
}
