// Stand-in for the host (Minecraft 1.20.1 / Forge): the fluids the flat world knows.
package net.minecraft.world.level.material;

public final class Fluids {
    public static final Fluid EMPTY = new Fluid("minecraft:empty");
    public static final Fluid WATER = new Fluid("minecraft:water", "minecraft:water");

    private Fluids() {}
}
