// Stand-in for the host (Minecraft 1.20.1 / Forge): tells a client the world time (game time, day time, daylight cycle on).
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;

/**
 * Day time is kept as given; Minecraft's packet negates it when the daylight cycle is off.
 */
public record ClientboundSetTimePacket(long gameTime, long dayTime, boolean doDaylightCycle) implements Packet<Object> {}
