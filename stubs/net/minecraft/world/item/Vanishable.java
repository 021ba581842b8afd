// Stand-in for the host (Minecraft 1.20.1 / Forge): marker for items the curse of vanishing may go on.
package net.minecraft.world.item;

public interface Vanishable {
}
