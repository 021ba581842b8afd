// Stand-in for the host (Minecraft 1.20.1 / Forge): NBT scalar (number/boolean/UUID) kept as a boxed value; id as in the save format.
package net.minecraft.nbt;

record ValueTag(byte id, Object value) implements Tag {
    public byte getId() { return id; }

    public Tag copy() { return this; }
}
