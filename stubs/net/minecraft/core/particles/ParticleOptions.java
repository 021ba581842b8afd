// Stand-in for the host (Minecraft 1.20.1 / Forge): what a particle emitter is asked to show.
package net.minecraft.core.particles;

public interface ParticleOptions {
    ParticleType<?> getType();
}
