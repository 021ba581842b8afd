// Stand-in for the host (Minecraft 1.20.1 / Forge): how a block is drawn.
package net.minecraft.world.level.block;

public enum RenderShape {
    /**
     * Lacks INVISIBLE and ENTITYBLOCK_ANIMATED.
     */
    MODEL
}
