// Stand-in for the host (Minecraft 1.20.1 / Forge): an armor trim material (named only).
package net.minecraft.world.item.armortrim;

public record TrimMaterial(String assetName) {
}
