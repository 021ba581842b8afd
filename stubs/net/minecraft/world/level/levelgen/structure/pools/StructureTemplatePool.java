// Stand-in for the host (Minecraft 1.20.1 / Forge): a jigsaw template pool: its element template ids and fallback.
package net.minecraft.world.level.levelgen.structure.pools;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.levelgen.structure.Structure;

public class StructureTemplatePool {
    private static final ResourceKey<Registry<StructureTemplatePool>> REGISTRY =
            ResourceKey.createRegistryKey(new ResourceLocation("minecraft", "worldgen/template_pool"));

    // An id (loaded from data/<ns>/worldgen/template_pool/<path>.json) or an inline pool object.
    public static final Codec<Holder<StructureTemplatePool>> f_210555_ = json -> {
        if (json.isJsonObject()) return parse(json).map(Holder::direct);
        return ResourceLocation.f_135803_.parse(json).flatMap(id -> Structure.readData("template_pool", id)
                .flatMap(StructureTemplatePool::parse)
                .map(pool -> (Holder<StructureTemplatePool>) new Holder.Reference<>(ResourceKey.create(REGISTRY, id), pool)));
    };

    private final ResourceLocation fallback;
    private final List<ResourceLocation> elements;

    public StructureTemplatePool(ResourceLocation fallback, List<ResourceLocation> elements) {
        this.fallback = fallback;
        this.elements = List.copyOf(elements);
    }

    public ResourceLocation fallback() { return fallback; }

    // Template ids of the pool's elements (entries without a location, such as empty elements, are skipped).
    public List<ResourceLocation> elements() { return elements; }

    private static DataResult<StructureTemplatePool> parse(JsonElement json) {
        if (!json.isJsonObject() || !json.getAsJsonObject().has("elements") || !json.getAsJsonObject().get("elements").isJsonArray())
            return DataResult.error(() -> "Not a template pool: " + json);
        JsonObject o = json.getAsJsonObject();
        List<ResourceLocation> ids = new ArrayList<>();
        for (JsonElement e : o.getAsJsonArray("elements")) {
            JsonElement el = e.isJsonObject() ? e.getAsJsonObject().get("element") : null;
            if (el != null && el.isJsonObject() && el.getAsJsonObject().has("location"))
                ids.add(new ResourceLocation(el.getAsJsonObject().get("location").getAsString()));
        }
        return DataResult.success(new StructureTemplatePool(new ResourceLocation(o.has("fallback") ? o.get("fallback").getAsString() : "minecraft:empty"), ids));
    }
}
