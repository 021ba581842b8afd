// Stand-in for the host (Minecraft 1.20.1 / Forge): a biome; it is known by the id of its registered holder.
package net.minecraft.world.level.biome;

public class Biome {
}
