// Stand-in for the host (Minecraft 1.20.1 / Forge): a jigsaw template pool and the templates of its
// single-piece elements; the pieces themselves are never assembled here.
package net.minecraft.world.level.levelgen.structure.pools;

import com.google.gson.JsonElement;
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
            ResourceKey.createRegistryKey(new ResourceLocation("worldgen/template_pool"));

    // A pool id whose data/<ns>/worldgen/template_pool/<path>.json must exist.
    public static final Codec<Holder<StructureTemplatePool>> f_210555_ = json -> ResourceLocation.f_135803_.parse(json)
            .flatMap(id -> Structure.readData("template_pool", id).flatMap(StructureTemplatePool::decode)
                    .map(pool -> new Holder.Reference<>(ResourceKey.create(REGISTRY, id), pool)));

    /** The template of each element. */
    private final List<ResourceLocation> templates;

    private StructureTemplatePool(List<ResourceLocation> templates) {
        this.templates = templates;
    }

    public boolean isEmpty() {
        return templates.isEmpty();
    }

    // Elements are {weight, element: {element_type: single_pool_element, location, ...}}; each
    // location's template must exist as data/<ns>/structures/<path>.nbt.
    private static DataResult<StructureTemplatePool> decode(JsonElement json) {
        if (!json.isJsonObject() || !json.getAsJsonObject().has("elements")
                || !json.getAsJsonObject().get("elements").isJsonArray()) {
            return DataResult.error(() -> "No elements list: " + json);
        }
        List<ResourceLocation> templates = new ArrayList<>();
        for (JsonElement entry : json.getAsJsonObject().getAsJsonArray("elements")) {
            if (!entry.isJsonObject()) return DataResult.error(() -> "Not a pool entry: " + entry);
            DataResult<Integer> weight = Codec.intRange(1, 150).fieldOf("weight").decode(entry.getAsJsonObject());
            if (weight.error().isPresent()) return DataResult.error(weight.error()::get);
            JsonElement element = entry.getAsJsonObject().get("element");
            if (element == null || !element.isJsonObject()) return DataResult.error(() -> "No element: " + entry);
            String type = Codec.STRING.fieldOf("element_type").decode(element.getAsJsonObject()).result().orElse("");
            if (!type.equals("minecraft:single_pool_element")) {
                return DataResult.error(() -> "Unsupported element type: " + element);
            }
            DataResult<ResourceLocation> location = ResourceLocation.f_135803_.fieldOf("location").decode(element.getAsJsonObject());
            if (location.error().isPresent()) return DataResult.error(location.error()::get);
            ResourceLocation id = location.result().get();
            String path = "data/" + id.getNamespace() + "/structures/" + id.getPath() + ".nbt";
            if (StructureTemplatePool.class.getClassLoader().getResource(path) == null) {
                return DataResult.error(() -> "Missing template " + path);
            }
            templates.add(id);
        }
        return DataResult.success(new StructureTemplatePool(templates));
    }
}
