// Stand-in for the host (Minecraft 1.20.1 / Forge): spawn category of an entity type.
package net.minecraft.world.entity;

/**
 * The game has more categories, such as AMBIENT and WATER_CREATURE.
 */
public enum MobCategory { MONSTER, CREATURE, MISC }
