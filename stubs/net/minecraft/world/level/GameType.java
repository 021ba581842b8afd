// Stand-in for the host (Minecraft 1.20.1 / Forge): a player's game mode.
package net.minecraft.world.level;

/**
 * Lacks ADVENTURE, so SPECTATOR's ordinal is 2, not 3.
 */
public enum GameType { SURVIVAL, CREATIVE, SPECTATOR }
