// Stand-in for the host (Minecraft 1.20.1 / Forge): the hand and armour slots of a living entity.
package net.minecraft.world.entity;

public enum EquipmentSlot { MAINHAND, OFFHAND, FEET, LEGS, CHEST, HEAD }
