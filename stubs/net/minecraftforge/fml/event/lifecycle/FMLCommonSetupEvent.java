// Stand-in for the host (Minecraft 1.20.1 / Forge): common setup; enqueued work runs once the event was posted.
package net.minecraftforge.fml.event.lifecycle;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import net.minecraftforge.eventbus.api.Event;

public class FMLCommonSetupEvent extends Event {
    private final List<Runnable> work = new ArrayList<>();

    public CompletableFuture<Void> enqueueWork(Runnable task) {
        CompletableFuture<Void> done = new CompletableFuture<>();
        work.add(() -> {
            task.run();
            done.complete(null);
        });
        return done;
    }

    // Called by ModLoader after the post (the "main thread" part of setup).
    public void runEnqueuedWork() {
        work.forEach(Runnable::run);
        work.clear();
    }
}
