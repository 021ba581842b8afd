// Stand-in for the host (Minecraft 1.20.1 / Forge): the context a packet handler gets.
package net.minecraftforge.network;

import java.util.concurrent.CompletableFuture;
import net.minecraft.client.Minecraft;

public class NetworkEvent {
    public static class Context {
        private boolean handled;

        // Runs the work on the client thread: queued to the client, run on its next tick.
        public CompletableFuture<Void> enqueueWork(Runnable work) {
            CompletableFuture<Void> done = new CompletableFuture<>();
            // Forge skips this queue when already on-thread.
            Minecraft.m_91087_().enqueue(() -> {
                work.run();
                done.complete(null);
            });
            return done;
        }

        public void setPacketHandled(boolean handled) { this.handled = handled; }
    }
}
