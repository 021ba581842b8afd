// Stand-in for the host (Minecraft 1.20.1 / Forge): terrain shape, reduced to the height of each column.
package net.minecraft.world.level.chunk;

import java.util.function.IntBinaryOperator;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.RandomState;

public abstract class ChunkGenerator {
    // getBaseHeight: the first free Y above the column's surface for the heightmap type.
    public abstract int m_214096_(int x, int z, Heightmap.Types type, LevelHeightAccessor level, RandomState random);

    // A generator whose surface (all heightmap types alike) is heightAt(x, z).
    public static ChunkGenerator surface(IntBinaryOperator heightAt) {
        return new ChunkGenerator() {
            @Override
            public int m_214096_(int x, int z, Heightmap.Types type, LevelHeightAccessor level, RandomState random) {
                return heightAt.applyAsInt(x, z);
            }
        };
    }
}
