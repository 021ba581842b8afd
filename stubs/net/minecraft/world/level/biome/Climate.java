// Stand-in for the host (Minecraft 1.20.1 / Forge): climate noise; the sampler carries no noise here.
package net.minecraft.world.level.biome;

public class Climate {
    public static class Sampler {
    }
}
