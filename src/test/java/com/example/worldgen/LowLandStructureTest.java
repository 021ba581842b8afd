/*
 * Loads the shipped low_land structure and checks where it may start, using a made-up biome source
 * and surface-height function instead of a world. start() builds the generation context for one
 * chunk: biomes come from the anonymous BiomeSource, heights from the given IntBinaryOperator, and
 * the biome filter from the structure's own settings. The tests check the start position, the
 * height cut-off, that the biome filter runs before any height query, and the accepted range of
 * two JSON keys.
 */
package com.example.worldgen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Optional;
import java.util.function.IntBinaryOperator;

import com.example.TestHost;
import com.google.gson.JsonObject;
import com.mojang.serialization.DataResult;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.biome.Climate;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.structure.Structure;
import org.junit.jupiter.api.Test;

class LowLandStructureTest {

    private static final ResourceLocation ID = new ResourceLocation("zombie_leader", "low_land");
    private static final ResourceKey<Registry<Biome>> BIOMES = ResourceKey.createRegistryKey(new ResourceLocation("worldgen/biome"));
    private static final Holder<Biome> DESERT = biome("desert"), PLAINS = biome("plains");

    private static Holder<Biome> biome(String id) {
        return new Holder.Reference<>(ResourceKey.create(BIOMES, new ResourceLocation(id)), new Biome());
    }

    private static Structure lowLand() {
        // Each test that reads shipped data calls TestHost.load before Structure.load. orElseThrow
        // fails the test if the data does not decode.
        TestHost.load();
        return Structure.load(ID).result().orElseThrow();
    }

    /** The host's question at one chunk: desert where quart z < 4 (chunk z 0), plains elsewhere. */
    private static Optional<Structure.GenerationStub> start(Structure s, int cx, int cz, IntBinaryOperator surface) {
        BiomeSource biomes = new BiomeSource() {
            @Override
            public Holder<Biome> m_203407_(int qx, int qy, int qz, Climate.Sampler sampler) {
                // Quart z 0 to 3 covers blocks 0 to 15, which is chunk z 0. So chunks (0, 0) and
                // (1, 0) are desert, and chunk z 1 is plains.
                return qz >= 0 && qz < 4 ? DESERT : PLAINS;
            }
        };
        return s.m_214086_(new Structure.GenerationContext(new ChunkPos(cx, cz), ChunkGenerator.surface(surface),
                biomes, s.settings()::allowsBiome));
    }

    @Test
    void shippedStructureStartsOnlyOnLowGroundInItsBiomes() {
        Structure s = lowLand();
        assertEquals(ModStructures.LOW_LAND.get(), s.m_213658_());
        // The surface is 64 west of x 16 (chunk x 0) and 90 east of it. Only chunk (0, 0), low and
        // desert, gets a start, at its centre (8, 64, 8).
        IntBinaryOperator lowWestHighEast = (x, z) -> x < 16 ? 64 : 90;
        assertEquals(Optional.of(new BlockPos(8, 64, 8)), start(s, 0, 0, lowWestHighEast).map(Structure.GenerationStub::position));
        assertTrue(start(s, 1, 0, lowWestHighEast).isEmpty());
        assertTrue(start(s, 0, 1, lowWestHighEast).isEmpty());
        assertTrue(start(s, 1, 1, lowWestHighEast).isEmpty());
        // The shipped structure set places this structure.
        assertEquals(ID.toString(), Structure.readData("structure_set", ID).result().orElseThrow().getAsJsonObject()
                .getAsJsonArray("structures").get(0).getAsJsonObject().get("structure").getAsString());
    }

    @Test
    void surfaceOf68IsStillLowAnd69IsNot() {
        Structure s = lowLand();
        assertEquals(68, start(s, 0, 0, (x, z) -> 68).orElseThrow().position().m_123342_());
        assertTrue(start(s, 0, 0, (x, z) -> 69).isEmpty());
    }

    @Test
    void biomeOutsideFilterSkipsTheHeightQuery() {
        // A one-element array lets the lambda count calls. Chunk z 1 is plains, so the filter
        // rejects it before any height is read.
        int[] queries = {0};
        assertTrue(start(lowLand(), 0, 1, (x, z) -> {
            queries[0]++;
            return 64;
        }).isEmpty());
        assertEquals(0, queries[0]);
    }

    @Test
    void sizeOrMaxDistanceOutOfRangeFailsToDecode() {
        TestHost.load();
        // Values of 7 and 128 decode, while size -1 or 8 and distance 0 or 129 fail.
        assertTrue(decode("size", 7).result().isPresent());
        assertTrue(decode("max_distance_from_center", 128).result().isPresent());
        for (int size : new int[] {-1, 8}) assertTrue(decode("size", size).result().isEmpty());
        for (int d : new int[] {0, 129}) assertTrue(decode("max_distance_from_center", d).result().isEmpty());
    }

    private static DataResult<?> decode(String key, int value) {
        // Reads the shipped structure JSON, overwrites one key and parses the result with the
        // LOW_LAND type's codec, so only that field differs from valid data.
        JsonObject json = Structure.readData("structure", ID).result().orElseThrow().getAsJsonObject();
        json.addProperty(key, value);
        return ModStructures.LOW_LAND.get().codec().parse(json);
    }
}
