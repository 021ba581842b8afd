// Stand-in for the host (Minecraft 1.20.1 / Forge): handle of one synched entity field (stores are keyed by identity).
package net.minecraft.network.syncher;

public record EntityDataAccessor<T>(int id, EntityDataSerializer<T> serializer) {}
