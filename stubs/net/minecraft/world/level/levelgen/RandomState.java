// Stand-in for the host (Minecraft 1.20.1 / Forge): the world's noise state; only the climate sampler is asked for.
package net.minecraft.world.level.levelgen;

import net.minecraft.world.level.biome.Climate;

public class RandomState {
    private final Climate.Sampler sampler = new Climate.Sampler();

    // sampler
    public Climate.Sampler m_224579_() { return sampler; }
}
