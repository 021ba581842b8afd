// Stand-in for the host (Minecraft 1.20.1 / Forge): a network message (kept as an object; nothing is serialized).
package net.minecraft.network.protocol;

public interface Packet<T> {}
