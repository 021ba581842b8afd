// Stand-in for the host (Minecraft 1.20.1 / Forge): plain synchronous event bus.
package net.minecraftforge.eventbus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * No priorities or generic-event filtering: listeners run in the order they were added, unlike
 * Forge's priority ordering.
 */
public class EventBus implements IEventBus {
    // type == null: a Consumer whose event type is unknown; 'accepts' caches per event class.
    private record Listener(Class<?> type, Consumer<Event> call, Map<Class<?>, Boolean> accepts) {}

    private final List<Listener> listeners = new CopyOnWriteArrayList<>();

    @Override
    public void register(Object target) {
        boolean statics = target instanceof Class<?>;
        for (Class<?> c = statics ? (Class<?>) target : target.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                if (!m.isAnnotationPresent(SubscribeEvent.class) || Modifier.isStatic(m.getModifiers()) != statics) continue;
                if (m.getParameterCount() != 1 || !Event.class.isAssignableFrom(m.getParameterTypes()[0]))
                    throw new IllegalArgumentException("@SubscribeEvent method needs one Event parameter: " + m);
                m.setAccessible(true);
                Object receiver = statics ? null : target;
                listeners.add(new Listener(m.getParameterTypes()[0], e -> invoke(m, receiver, e), null));
            }
        }
    }

    private static void invoke(Method m, Object receiver, Event e) {
        try {
            m.invoke(receiver, e);
        } catch (InvocationTargetException ex) {
            if (ex.getCause() instanceof RuntimeException r) throw r;
            if (ex.getCause() instanceof Error err) throw err;
            throw new RuntimeException(ex.getCause());
        } catch (IllegalAccessException ex) {
            throw new IllegalStateException(ex);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Event> void addListener(Consumer<T> listener) {
        // Forge reads the event type from the lambda when it is registered; here it is learned by
        // trying each posted event class and caching the outcome in accepts.
        listeners.add(new Listener(null, (Consumer<Event>) listener, new ConcurrentHashMap<>()));
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Event> void addListener(Class<T> type, Consumer<T> listener) {
        listeners.add(new Listener(type, (Consumer<Event>) listener, null));
    }

    @Override
    public boolean post(Event event) {
        for (Listener l : listeners) {
            // Forge still delivers cancelled events to listeners registered to receive them; this
            // stub has no such option.
            if (event.isCanceled()) break; // later listeners do not receive a cancelled event
            if (l.type != null) {
                if (l.type.isInstance(event)) l.call.accept(event);
                continue;
            }
            Boolean ok = l.accepts.get(event.getClass());
            if (ok == Boolean.FALSE) continue;
            try {
                deliver(l.call, event);
                l.accepts.put(event.getClass(), true);
            } catch (ClassCastException ex) {
                // A lambda/method reference casts its argument before running its body; that cast failing
                // right at the call in deliver() means "not this listener's event type". Any other CCE is real.
                StackTraceElement top = null;
                for (StackTraceElement f : ex.getStackTrace()) {
                    if (!f.getClassName().contains("$$Lambda")) { top = f; break; } // lambda frames may be shown
                }
                if (ok != null || top == null || !top.getClassName().equals(EventBus.class.getName())
                        || !top.getMethodName().equals("deliver")) throw ex;
                l.accepts.put(event.getClass(), false);
            }
        }
        return event.isCanceled();
    }

    private static void deliver(Consumer<Event> call, Event event) {
        call.accept(event);
    }
}
