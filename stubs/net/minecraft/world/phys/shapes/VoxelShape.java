// Stand-in for the host (Minecraft 1.20.1 / Forge): a block's shape as a list of boxes in block-local coordinates.
package net.minecraft.world.phys.shapes;

import java.util.List;
import net.minecraft.world.phys.AABB;

public class VoxelShape {
    private final List<AABB> boxes;

    VoxelShape(List<AABB> boxes) { this.boxes = boxes; }

    public List<AABB> toAabbs() { return boxes; }

    public boolean isEmpty() { return boxes.isEmpty(); }

    public double max(boolean y) { return boxes.stream().mapToDouble(b -> y ? b.f_82292_ : b.f_82291_).max().orElse(0); }
}
