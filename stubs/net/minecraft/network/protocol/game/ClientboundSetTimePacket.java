// Stand-in for the host (Minecraft 1.20.1 / Forge): tells a client the world time (game time, day time, daylight cycle on).
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;

public class ClientboundSetTimePacket implements Packet<Object> {
    private final long gameTime;
    private final long dayTime;
    private final boolean doDaylightCycle;

    public ClientboundSetTimePacket(long gameTime, long dayTime, boolean doDaylightCycle) {
        this.gameTime = gameTime;
        this.dayTime = dayTime;
        this.doDaylightCycle = doDaylightCycle;
    }

    public long getGameTime() { return gameTime; }
    public long getDayTime() { return dayTime; }
    public boolean isDoDaylightCycle() { return doDaylightCycle; }

    @Override
    public String toString() { return "SetTime[game=" + gameTime + ", day=" + dayTime + ", cycle=" + doDaylightCycle + "]"; }
}
