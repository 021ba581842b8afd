// Stand-in for the host (Minecraft 1.20.1 / Forge): block-textured particle (dust of a block state).
package net.minecraft.core.particles;

import net.minecraft.world.level.block.state.BlockState;

public record BlockParticleOption(ParticleType<BlockParticleOption> type, BlockState state) implements ParticleOptions {
    public ParticleType<BlockParticleOption> getType() { return type; }

    @Override
    public String toString() { return type + "[" + state + "]"; }
}
