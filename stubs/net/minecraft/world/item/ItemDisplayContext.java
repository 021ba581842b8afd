// Stand-in for the host (Minecraft 1.20.1 / Forge): where an item is being drawn.
package net.minecraft.world.item;

public enum ItemDisplayContext {
    /**
     * Only two of Minecraft's display contexts.
     */
    GUI, GROUND
}
