// Stand-in for the host (Minecraft 1.20.1 / Forge): a structure decoded from worldgen data; finds where it starts.
package net.minecraft.world.level.levelgen.structure;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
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

    // settingsCodec: the common keys (biomes, step, spawn_overrides) of the same JSON object.
    protected static <S extends Structure> RecordCodecBuilder<S, StructureSettings> m_226567_(RecordCodecBuilder.Instance<S> instance) {
        return StructureSettings.CODEC.forGetter(Structure::settings);
    }

    // findGenerationPoint
    public abstract Optional<GenerationStub> m_214086_(GenerationContext context);

    // type
    public abstract StructureType<?> m_213658_();

    // Loads data/<ns>/worldgen/structure/<path>.json through the codec of the registered type its "type" key names.
    public static DataResult<Structure> load(ResourceLocation id) {
        return readData("structure", id).flatMap(json -> Codec.STRING.fieldOf("type").codec().parse(json).flatMap(type -> {
            StructureType<?> t = BuiltInRegistries.STRUCTURE_TYPE.m_7745_(new ResourceLocation(type));
            return t == null ? DataResult.error(() -> "Unknown structure type " + type) : t.codec().parse(json);
        }));
    }

    // Reads data/<ns>/worldgen/<kind>/<path>.json from the class path.
    public static DataResult<JsonElement> readData(String kind, ResourceLocation id) {
        String path = "data/" + id.getNamespace() + "/worldgen/" + kind + "/" + id.getPath() + ".json";
        try (InputStream in = Structure.class.getClassLoader().getResourceAsStream(path)) {
            if (in == null) return DataResult.error(() -> "Missing " + path);
            return DataResult.success(JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)));
        } catch (Exception e) {
            return DataResult.error(() -> "Cannot read " + path + ": " + e.getMessage());
        }
    }

    // biomes: a list of biome ids; step by name; spawn_overrides kept as JSON.
    public record StructureSettings(List<ResourceLocation> biomes, String step, JsonObject spawnOverrides) {
        /**
         * The host's biome field also accepts a biome tag written with a leading "#" or a single
         * id, but this stub accepts only a list of ids.
         */
        private static final Codec<List<ResourceLocation>> BIOMES = json -> {
            if (!json.isJsonArray()) return DataResult.error(() -> "Not a list: " + json);
            List<ResourceLocation> ids = new ArrayList<>();
            for (JsonElement e : json.getAsJsonArray()) {
                DataResult<ResourceLocation> id = ResourceLocation.f_135803_.parse(e);
                if (id.error().isPresent()) return DataResult.error(id.error()::get);
                ids.add(id.result().get());
            }
            return DataResult.success(ids);
        };
        private static final Codec<JsonObject> OBJECT = json -> json.isJsonObject()
                ? DataResult.success(json.getAsJsonObject()) : DataResult.error(() -> "Not a JSON object: " + json);

        /**
         * The host also reads an optional terrain_adaptation key and decodes step as a generation
         * step, but here terrain_adaptation is ignored and any step string passes.
         */
        public static final MapCodec<StructureSettings> CODEC = o -> BIOMES.fieldOf("biomes").decode(o)
                .flatMap(biomes -> Codec.STRING.fieldOf("step").decode(o)
                .flatMap(step -> OBJECT.fieldOf("spawn_overrides").decode(o)
                .map(spawns -> new StructureSettings(biomes, step, spawns))));

        // The biome filter: a biome passes when its registered id is listed.
        public boolean allowsBiome(Holder<Biome> biome) {
            return biome instanceof Holder.Reference<Biome> ref && biomes.contains(ref.key().location());
        }
    }

    public record GenerationStub(BlockPos position) {}

    // Accessors keep the host's field-style names, as the mod calls them.
    public record GenerationContext(ChunkGenerator f_226622_, BiomeSource f_226623_, RandomState f_226624_,
                                    RandomSource f_226626_, ChunkPos f_226628_, LevelHeightAccessor f_226629_,
                                    Predicate<Holder<Biome>> f_226630_) {
        // Plain context: fresh random state and random, and the overworld's -64..320 height.
        public GenerationContext(ChunkPos pos, ChunkGenerator generator, BiomeSource biomes, Predicate<Holder<Biome>> validBiome) {
            // The host seeds the context's random from the world seed and the chunk position, so a
            // chunk's draws repeat; here the random is freshly created each time, and the height
            // range is fixed instead of being the level's own.
            this(generator, biomes, new RandomState(), RandomSource.create(), pos, new LevelHeightAccessor() {
                public int m_141937_() { return -64; }

                public int m_151558_() { return 320; }
            }, validBiome);
        }
    }
}
