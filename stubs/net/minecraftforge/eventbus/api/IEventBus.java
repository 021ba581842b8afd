// Stand-in for the host (Minecraft 1.20.1 / Forge): an event bus.
package net.minecraftforge.eventbus.api;

import java.util.function.Consumer;

public interface IEventBus {
    // A Class registers its static @SubscribeEvent methods, any other object its instance ones.
    void register(Object target);

    // The event type is found on the first post the listener accepts (see EventBus).
    <T extends Event> void addListener(Consumer<T> listener);

    <T extends Event> void addListener(Class<T> type, Consumer<T> listener);

    // Returns true when the event was cancelled.
    boolean post(Event event);
}
