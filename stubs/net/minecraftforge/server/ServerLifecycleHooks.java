// Stand-in for the host (Minecraft 1.20.1 / Forge): the running server, set by MinecraftServer's constructor.
package net.minecraftforge.server;

import net.minecraft.server.MinecraftServer;

public class ServerLifecycleHooks {
    private static volatile MinecraftServer current;

    public static MinecraftServer getCurrentServer() { return current; }

    /**
     * Forge has no such public setter.
     */
    public static void setCurrentServer(MinecraftServer server) { current = server; }
}
