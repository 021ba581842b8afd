package com.example;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.ModLoader;

/**
 * Does the host's part for the tests as the example does: the mod is loaded once per JVM on the
 * client side of the integrated game (registries can only be filled once), and each test gets a
 * fresh server with one level.
 */
public final class TestHost {

    private TestHost() {}

    public static void load() {
        ModLoader.load(ZombieLeader.class, Dist.CLIENT);
    }

    public static MinecraftServer server() {
        load();
        // Each call builds a new server, so players and entities never carry over between tests.
        // Only what load() registered is shared.
        return new MinecraftServer();
    }

    public static void tick(MinecraftServer server, int ticks) {
        for (int i = 0; i < ticks; i++) server.tick();
    }

    public static ServerLevel level(MinecraftServer server) {
        return server.overworld();
    }

    /**
     * The entity saved and gone, as when its chunk unloads or its player logs out, then back as
     * {@code back} loaded from that save after one server tick away.
     */
    public static <T extends Entity> T reloaded(MinecraftServer server, T e, T back) {
        CompoundTag tag = new CompoundTag();
        // Saved before the old entity goes, so the tag holds its last state.
        e.save(tag);
        e.m_146870_();
        // One tick passes with neither entity in the level.
        server.tick();
        // back takes over everything the save wrote, so tests can check tier or fade state carried
        // across the reload.
        back.load(tag);
        server.overworld().m_7967_(back);
        return back;
    }
}
