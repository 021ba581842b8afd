// Stand-in for the host (Minecraft 1.20.1 / Forge): the server's world, with its players and server.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;

public class ServerLevel extends Level implements ServerLevelAccessor {
    private final MinecraftServer server;

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        super(dimension, false);
        this.server = server;
    }

    @Override
    public ServerLevel getLevel() {
        return this;
    }

    public MinecraftServer m_7654_() {
        return server;
    }

    public Entity m_8791_(UUID id) {
        return getEntity(id);
    }

    /**
     * A fresh list per call; Minecraft hands back the level's own live list.
     */
    public List<ServerPlayer> m_6907_() {
        List<ServerPlayer> players = new ArrayList<>();
        for (Entity e : getAllEntities())
            if (e instanceof ServerPlayer p && !p.m_213877_()) players.add(p);
        return players;
    }

    /** Particles sent to players are only counted; returns the number of players in the level. */
    public <T extends ParticleOptions> int m_8767_(T particle, double x, double y, double z, int count,
                                                   double dx, double dy, double dz, double speed) {
        countParticles(particle, count);
        // Minecraft counts only players within 32 blocks that were sent the packet.
        return m_6907_().size();
    }
}
