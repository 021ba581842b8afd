// Stand-in for the host (Minecraft 1.20.1 / Forge): an NBT value; type ids follow the save format (8 string, 9 list, 10 compound).
package net.minecraft.nbt;

public interface Tag {
    byte getId();

    Tag copy();
}
