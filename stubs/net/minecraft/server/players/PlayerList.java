// Stand-in for the host (Minecraft 1.20.1 / Forge): the players of a server, found through its level.
package net.minecraft.server.players;

import java.util.List;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public class PlayerList {
    private final MinecraftServer server;

    public PlayerList(MinecraftServer server) {
        this.server = server;
    }

    public List<ServerPlayer> getPlayers() {
        // A fresh list each call; Minecraft returns its live list.
        return server.overworld().m_6907_();
    }

    public ServerPlayer m_11259_(UUID id) {
        for (ServerPlayer p : getPlayers())
            if (p.m_20148_().equals(id)) return p;
        return null;
    }
}
