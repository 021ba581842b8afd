// Stand-in for the host (Minecraft 1.20.1 / Forge): value kind of a synched entity field (client and server share objects here, so it only names the kind).
package net.minecraft.network.syncher;

public record EntityDataSerializer<T>(String name) {}
