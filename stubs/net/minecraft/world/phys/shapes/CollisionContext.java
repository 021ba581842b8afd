// Stand-in for the host (Minecraft 1.20.1 / Forge): who asks for a collision shape (nobody in particular here).
package net.minecraft.world.phys.shapes;

public interface CollisionContext {}
