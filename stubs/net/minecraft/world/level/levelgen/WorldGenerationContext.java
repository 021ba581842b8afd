// Stand-in for the host (Minecraft 1.20.1 / Forge): the generated height range; only absolute heights are sampled
// here, so the range is not kept.
package net.minecraft.world.level.levelgen;

import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.chunk.ChunkGenerator;

public class WorldGenerationContext {
    public WorldGenerationContext(ChunkGenerator generator, LevelHeightAccessor level) {}
}
