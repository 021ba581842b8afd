// Stand-in for the host (Minecraft 1.20.1 / Forge): a block's shape as boxes in block-local coordinates.
package net.minecraft.world.phys.shapes;

import java.util.List;
import net.minecraft.world.phys.AABB;

public record VoxelShape(List<AABB> boxes) {}
