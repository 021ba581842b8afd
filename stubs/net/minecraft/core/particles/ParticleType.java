// Stand-in for the host (Minecraft 1.20.1 / Forge): a kind of particle, named for counting and debug output.
package net.minecraft.core.particles;

public class ParticleType<T extends ParticleOptions> {
    private final String name;

    public ParticleType(String name) { this.name = name; }

    public String getName() { return name; }

    @Override
    public String toString() { return name; }
}
