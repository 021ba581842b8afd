// Stand-in for the host (Minecraft 1.20.1 / Forge): the generated height range, for resolving vertical anchors.
package net.minecraft.world.level.levelgen;

import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.chunk.ChunkGenerator;

public class WorldGenerationContext {
    private final int minY;
    private final int height;

    public WorldGenerationContext(ChunkGenerator generator, LevelHeightAccessor level) {
        this.minY = Math.max(level.m_141937_(), generator.minY());
        this.height = Math.min(level.getHeight(), generator.genDepth());
    }

    public int getMinGenY() { return minY; }

    public int getGenDepth() { return height; }
}
