// Stand-in for the host (Minecraft 1.20.1 / Forge): the vertical extent of a world.
package net.minecraft.world.level;

public interface LevelHeightAccessor {
    int m_141937_();

    int m_151558_();
}
