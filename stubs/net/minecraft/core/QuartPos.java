// Stand-in for the host (Minecraft 1.20.1 / Forge): biome "quart" coordinates are block coordinates / 4.
package net.minecraft.core;

public final class QuartPos {
    private QuartPos() {}

    public static int m_175400_(int block) { return block >> 2; }
}
