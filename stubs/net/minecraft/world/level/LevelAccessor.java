// Stand-in for the host (Minecraft 1.20.1 / Forge): a world seen through blocks and height.
package net.minecraft.world.level;

public interface LevelAccessor extends BlockGetter, LevelHeightAccessor {
}
