// Stand-in for the host (Minecraft 1.20.1 / Forge): a chunk's coordinates (16x16 block columns).
package net.minecraft.world.level;

public record ChunkPos(int x, int z) {
    // getMiddleBlockX / getMiddleBlockZ
    public int m_151390_() { return (x << 4) + 8; }

    public int m_151393_() { return (z << 4) + 8; }
}
