// Stand-in for the host (Minecraft 1.20.1 / Forge): a structure decoded from worldgen data; finds where it starts.
package net.minecraft.world.level.levelgen.structure;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.RandomState;

public abstract class Structure {
    private final StructureSettings settings;

    protected Structure(StructureSettings settings) { this.settings = settings; }

    public StructureSettings settings() { return settings; }

    // settingsCodec: the common keys (biomes, step, spawn_overrides, terrain_adaptation) of the same JSON object.
    protected static <S extends Structure> RecordCodecBuilder<S, StructureSettings> m_226567_(RecordCodecBuilder.Instance<S> instance) {
        return StructureSettings.CODEC.forGetter(Structure::settings);
    }

    // findGenerationPoint
    public abstract Optional<GenerationStub> m_214086_(GenerationContext context);

    // type
    public abstract StructureType<?> m_213658_();

    // Decodes a structure file through the codec of the registered type its "type" key names.
    public static DataResult<Structure> decode(JsonElement json) {
        if (!json.isJsonObject()) return DataResult.error(() -> "Not a JSON object: " + json);
        return Codec.STRING.fieldOf("type").decode(json.getAsJsonObject()).flatMap(id -> {
            StructureType<?> type = BuiltInRegistries.STRUCTURE_TYPE.m_7745_(new ResourceLocation(id));
            return type == null ? DataResult.error(() -> "Unknown structure type " + id) : type.codec().parse(json);
        });
    }

    // Loads data/<ns>/worldgen/structure/<path>.json from the class path.
    public static DataResult<Structure> load(ResourceLocation id) { return readData("structure", id).flatMap(Structure::decode); }

    public static DataResult<JsonElement> readData(String kind, ResourceLocation id) {
        String path = "data/" + id.getNamespace() + "/worldgen/" + kind + "/" + id.getPath() + ".json";
        try (InputStream in = Structure.class.getClassLoader().getResourceAsStream(path)) {
            if (in == null) return DataResult.error(() -> "Missing " + path);
            return DataResult.success(JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)));
        } catch (Exception e) {
            return DataResult.error(() -> "Cannot read " + path + ": " + e.getMessage());
        }
    }

    // biomes: an id, "#tag", or a list of those; step and terrain_adaptation (default none) by name; spawn_overrides as JSON.
    public record StructureSettings(List<String> biomes, String step, Map<String, JsonElement> spawnOverrides, String terrainAdaptation) {
        private static final Codec<List<String>> BIOMES = json -> json.isJsonArray()
                ? DataResult.success(json.getAsJsonArray().asList().stream().map(JsonElement::getAsString).toList())
                : Codec.STRING.parse(json).map(List::of);
        private static final Codec<Map<String, JsonElement>> OBJECT = json -> json.isJsonObject()
                ? DataResult.success(json.getAsJsonObject().asMap()) : DataResult.error(() -> "Not a JSON object: " + json);

        public static final MapCodec<StructureSettings> CODEC = MapCodec.of(o -> BIOMES.fieldOf("biomes").decode(o)
                .flatMap(biomes -> Codec.STRING.fieldOf("step").decode(o)
                .flatMap(step -> OBJECT.fieldOf("spawn_overrides").decode(o)
                .flatMap(spawns -> Codec.STRING.optionalFieldOf("terrain_adaptation").decode(o)
                .map(t -> new StructureSettings(biomes, step, spawns, t.orElse("none")))))));

        // The biome filter: a biome passes when its id or one of its tags is listed.
        public boolean allowsBiome(Holder<Biome> biome) {
            for (String entry : biomes) {
                if (entry.startsWith("#") ? biome.value().hasTag(new ResourceLocation(entry.substring(1)))
                        : biome instanceof Holder.Reference<Biome> ref && ref.key().location().equals(new ResourceLocation(entry))) return true;
            }
            return false;
        }
    }

    public record GenerationStub(BlockPos position) {}

    // Accessors keep the host's field-style names, as the mod calls them.
    public record GenerationContext(ChunkGenerator f_226622_, BiomeSource f_226623_, RandomState f_226624_,
                                    RandomSource f_226626_, ChunkPos f_226628_, LevelHeightAccessor f_226629_,
                                    Predicate<Holder<Biome>> f_226630_) {
        // Plain context: fresh random state, a random seeded from the chunk, and the overworld's -64..320 height.
        public GenerationContext(ChunkPos pos, ChunkGenerator generator, BiomeSource biomes, Predicate<Holder<Biome>> validBiome) {
            this(generator, biomes, new RandomState(), RandomSource.create(pos.x() * 341873128712L + pos.z() * 132897987541L),
                    pos, new LevelHeightAccessor() {
                        public int m_141937_() { return -64; }

                        public int m_151558_() { return 320; }
                    }, validBiome);
        }
    }
}
