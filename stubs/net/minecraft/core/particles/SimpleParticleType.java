// Stand-in for the host (Minecraft 1.20.1 / Forge): a particle type without extra data, which is its own options.
package net.minecraft.core.particles;

public class SimpleParticleType extends ParticleType<SimpleParticleType> implements ParticleOptions {
    public SimpleParticleType(String name) { super(name); }

    public SimpleParticleType getType() { return this; }
}
