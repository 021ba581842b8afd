// Stand-in for the host (Minecraft 1.20.1 / Forge): NBT string value.
package net.minecraft.nbt;

public record StringTag(String value) implements Tag {
    public static StringTag m_129297_(String s) { return new StringTag(s); }

    public byte getId() { return 8; }

    public Tag copy() { return this; }

    public String getAsString() { return value; }
}
