// Stand-in for the host (Minecraft 1.20.1 / Forge): answers the biome at quart (block / 4) coordinates.
package net.minecraft.world.level.biome;

import net.minecraft.core.Holder;

public abstract class BiomeSource {
    // getNoiseBiome
    public abstract Holder<Biome> m_203407_(int quartX, int quartY, int quartZ, Climate.Sampler sampler);
}
