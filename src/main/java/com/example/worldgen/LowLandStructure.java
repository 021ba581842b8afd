/*
 * Decides for each candidate chunk whether this structure may start there, and hands the actual
 * layout to JigsawPlacement.m_227238_. CODEC reads the common structure settings plus seven jigsaw
 * parameters and passes them to the constructor, which only stores them. m_214086_ samples a start
 * height, checks the context's biome predicate at that point and rejects places whose
 * world-surface height exceeds MAX_SURFACE_Y; only then does it call the jigsaw assembler with the
 * stored fields. m_213658_ ties instances to the type registered as LOW_LAND in ModStructures.
 */
package com.example.worldgen;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.QuartPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.WorldGenerationContext;
import net.minecraft.world.level.levelgen.heightproviders.HeightProvider;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureType;
import net.minecraft.world.level.levelgen.structure.pools.JigsawPlacement;
import net.minecraft.world.level.levelgen.structure.pools.StructureTemplatePool;

/**
 * 低地構造体。
 *
 * <p>生成アルゴリズム：{@link JigsawPlacement#m_227238_} を再利用し、
 * start_pool で指定された Jigsaw pool から構造を組み立てる。
 * バイオーム条件を満たし、かつ World Surface 高度が閾値以下の場所でのみ生成する。
 */
public class LowLandStructure extends Structure {

    /**
     * 低地の成立閾値：World Surface 高度がこの値以下にあること。
     */
    private static final int MAX_SURFACE_Y = 68;

    /**
     * apply passes the decoded fields positionally, so the group order must match the
     * constructor's parameter order. intRange rejects a size outside 0–7 or a distance outside
     * 1–128 while decoding. A missing optional key decodes as Optional.empty.
     */
    public static final MapCodec<LowLandStructure> CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
            m_226567_(instance),
            StructureTemplatePool.f_210555_.fieldOf("start_pool").forGetter(s -> s.startPool),
            ResourceLocation.f_135803_.optionalFieldOf("start_jigsaw_name").forGetter(s -> s.startJigsawName),
            Codec.intRange(0, 7).fieldOf("size").forGetter(s -> s.size),
            HeightProvider.f_161970_.fieldOf("start_height").forGetter(s -> s.startHeight),
            Heightmap.Types.f_64274_.optionalFieldOf("project_start_to_heightmap").forGetter(s -> s.projectStartToHeightmap),
            Codec.intRange(1, 128).fieldOf("max_distance_from_center").forGetter(s -> s.maxDistanceFromCenter),
            Codec.BOOL.fieldOf("use_expansion_hack").forGetter(s -> s.useExpansionHack)
    ).apply(instance, LowLandStructure::new));

    private final Holder<StructureTemplatePool> startPool;
    private final Optional<ResourceLocation> startJigsawName;
    private final int size;
    private final HeightProvider startHeight;
    private final Optional<Heightmap.Types> projectStartToHeightmap;
    private final int maxDistanceFromCenter;
    private final boolean useExpansionHack;

    public LowLandStructure(StructureSettings settings,
                            Holder<StructureTemplatePool> startPool,
                            Optional<ResourceLocation> startJigsawName,
                            int size,
                            HeightProvider startHeight,
                            Optional<Heightmap.Types> projectStartToHeightmap,
                            int maxDistanceFromCenter,
                            boolean useExpansionHack) {
        super(settings);
        this.startPool = startPool;
        this.startJigsawName = startJigsawName;
        this.size = size;
        this.startHeight = startHeight;
        this.projectStartToHeightmap = projectStartToHeightmap;
        this.maxDistanceFromCenter = maxDistanceFromCenter;
        this.useExpansionHack = useExpansionHack;
    }

    @Override
    public Optional<GenerationStub> m_214086_(GenerationContext context) {
        ChunkPos chunkPos = context.f_226628_();
        int x = chunkPos.m_151390_();
        int z = chunkPos.m_151393_();
        // The start height comes from the configured HeightProvider with this context's random
        // source; the same startY is used both for the biome sample and for the start position.
        int startY = this.startHeight.m_213859_(context.f_226626_(),
                new WorldGenerationContext(context.f_226622_(), context.f_226629_()));
        // Each block coordinate is converted with QuartPos.m_175400_ before the biome source
        // lookup, so the biome is taken at the sampled startY rather than at the surface.
        Holder<Biome> biome = context.f_226623_().m_203407_(
                QuartPos.m_175400_(x), QuartPos.m_175400_(startY), QuartPos.m_175400_(z),
                context.f_226624_().m_224579_());
        // The biome predicate comes from the generation context; a biome that fails it blocks
        // generation before any height check.
        if (!context.f_226630_().test(biome)) {
            return Optional.empty();
        }

        // World Surface が閾値を超える場所では生成しない
        if (context.f_226622_().m_214096_(x, z, Heightmap.Types.WORLD_SURFACE_WG,
                context.f_226629_(), context.f_226624_()) > MAX_SURFACE_Y) {
            // Example: a surface height of 69 returns here, while 68 or lower continues, so the
            // threshold itself is allowed.
            return Optional.empty();
        }

        // The start uses the sampled startY, not the surface height tested above.
        BlockPos start = new BlockPos(x, startY, z);
        // The jigsaw result is returned as is, so this can still be empty even after both checks
        // pass.
        return JigsawPlacement.m_227238_(context, this.startPool, this.startJigsawName,
                this.size, start, this.useExpansionHack,
                this.projectStartToHeightmap, this.maxDistanceFromCenter);
    }

    @Override
    public StructureType<?> m_213658_() {
        // Needs ModStructures' deferred register to have been registered and filled, because
        // RegistryObject.get fails before that.
        return ModStructures.LOW_LAND.get();
    }
}
