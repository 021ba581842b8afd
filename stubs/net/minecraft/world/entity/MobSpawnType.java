// Stand-in for the host (Minecraft 1.20.1 / Forge): why a mob is being spawned (passed to finalizeSpawn).
package net.minecraft.world.entity;

/**
 * The game has many more reasons, such as NATURAL and SPAWNER.
 */
public enum MobSpawnType { SPAWN_EGG, EVENT }
