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

    // An element {element_type: single_pool_element, location, ...} whose template must exist as
    // data/<ns>/structures/<path>.nbt.
    private static final Codec<ResourceLocation> SINGLE_ELEMENT = json -> Codec.STRING.fieldOf("element_type").codec()
            .parse(json).flatMap(type -> type.equals("minecraft:single_pool_element")
                    ? ResourceLocation.f_135803_.fieldOf("location").codec().parse(json)
                    : DataResult.error(() -> "Unsupported element type " + type))
            .flatMap(id -> {
                // The host does not look for the template file while decoding a pool, but here a
                // missing .nbt file fails the whole pool.
                String path = "data/" + id.getNamespace() + "/structures/" + id.getPath() + ".nbt";
                return StructureTemplatePool.class.getClassLoader().getResource(path) != null
                        ? DataResult.success(id) : DataResult.error(() -> "Missing template " + path);
            });

    // A pool entry: {weight, element}.
    private static final Codec<ResourceLocation> ENTRY = json -> Codec.intRange(1, 150).fieldOf("weight").codec()
            .parse(json).flatMap(weight -> SINGLE_ELEMENT.fieldOf("element").codec().parse(json));

    /**
     * The host also decodes list, feature, empty and legacy elements, reads a fallback pool and
     * keeps each entry weight times; here only single elements pass, and the weight is checked and
     * then dropped.
     */
    private static DataResult<StructureTemplatePool> decode(JsonElement json) {
        if (!json.isJsonObject() || !json.getAsJsonObject().has("elements")
                || !json.getAsJsonObject().get("elements").isJsonArray()) {
            return DataResult.error(() -> "No elements list: " + json);
        }
        List<ResourceLocation> templates = new ArrayList<>();
        for (JsonElement entry : json.getAsJsonObject().getAsJsonArray("elements")) {
            DataResult<ResourceLocation> template = ENTRY.parse(entry);
            if (template.error().isPresent()) return DataResult.error(template.error()::get);
            templates.add(template.result().get());
        }
        return DataResult.success(new StructureTemplatePool(templates));
    }
}
