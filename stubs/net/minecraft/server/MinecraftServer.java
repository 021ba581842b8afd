// Stand-in for the host (Minecraft 1.20.1 / Forge): a server with one overworld, ticked on demand.
package net.minecraft.server;

import net.minecraft.network.protocol.game.ClientboundSetTimePacket;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.server.ServerLifecycleHooks;

public class MinecraftServer {
    private final ServerLevel overworld;
    private final PlayerList playerList = new PlayerList(this);
    private int tickCount;

    public MinecraftServer() {
        this.overworld = new ServerLevel(this, Level.OVERWORLD);
        ServerLifecycleHooks.setCurrentServer(this);
    }

    public ServerLevel overworld() {
        return overworld;
    }

    public ServerLevel m_129880_(ResourceKey<Level> dimension) {
        return overworld.m_46472_().equals(dimension) ? overworld : null;
    }

    public PlayerList m_6846_() {
        return playerList;
    }

    /** Adds a survival player standing at the given spot of the overworld. */
    public ServerPlayer addPlayer(String name, double x, double y, double z) {
        ServerPlayer player = new ServerPlayer(this, overworld, name);
        player.m_7678_(x, y, z, 0f, 0f);
        overworld.m_7967_(player);
        return player;
    }

    /**
     * One server tick: START event, every 20 ticks the level's time sent to each of its players, the
     * level's tick, END event.
     */
    public void tick() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START, this));
        if (++tickCount % 20 == 0) {
            ClientboundSetTimePacket time = new ClientboundSetTimePacket(overworld.m_46467_(), overworld.m_46468_(),
                    overworld.m_46469_().m_46207_(GameRules.f_46140_));
            for (ServerPlayer player : overworld.m_6907_()) player.f_8906_.m_9829_(time);
        }
        overworld.tick();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END, this));
    }
}
