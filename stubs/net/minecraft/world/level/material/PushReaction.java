// Stand-in for the host (Minecraft 1.20.1 / Forge): how pistons treat a block.
package net.minecraft.world.level.material;

public enum PushReaction {
    /**
     * The game also has IGNORE and PUSH_ONLY.
     */
    NORMAL, DESTROY, BLOCK
}
