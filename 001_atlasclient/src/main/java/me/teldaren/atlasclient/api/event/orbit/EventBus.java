/*
 * Keeps, per event class, a priority-ordered list of handles bound to their owners. subscribe
 * walks the owner's class chain and inserts each annotated one-parameter method. post runs only
 * the list for the event's runtime class, so handlers declared for a supertype are not called.
 * unsubscribe strips an owner from every list.
 */
package me.teldaren.atlasclient.api.event.orbit;

import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Dispatches events to @EventHandler methods (private ones included, superclasses scanned) of the
 * exact event class, higher priority first. Subscribing twice has no effect; both calls are safe
 * inside a handler.
 */
public class EventBus {
    /**
     * The owner is kept so unsubscribe can find the entries; the handle already has the owner
     * bound, so invoke takes only the event.
     */
    private record Listener(Object owner, MethodHandle handle, int priority) {}

    private final Map<Class<?>, List<Listener>> listeners = new ConcurrentHashMap<>();
    /**
     * Identity-based, so two equal but distinct objects subscribe separately; this set is what
     * makes a second subscribe a no-op.
     */
    private final Set<Object> subscribed = Collections.synchronizedSet(Collections.newSetFromMap(new IdentityHashMap<>()));

    public void subscribe(Object owner) {
        if (!subscribed.add(owner)) return;
        for (Class<?> c = owner.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                EventHandler h = m.getAnnotation(EventHandler.class);
                if (h == null || m.getParameterCount() != 1) continue;
                try {
                    m.setAccessible(true);
                    Listener l = new Listener(owner, MethodHandles.lookup().unreflect(m).bindTo(owner), h.priority());
                    List<Listener> list = listeners.computeIfAbsent(m.getParameterTypes()[0], k -> new CopyOnWriteArrayList<>());
                    // Skipping every listener of equal or higher priority keeps equal priorities
                    // in subscription order: 3 goes into [5, 0, 0] at index 1, and 0 at index 3.
                    // The lock keeps the search and the insert together across concurrent
                    // subscribers.
                    synchronized (list) {
                        int i = 0;
                        while (i < list.size() && list.get(i).priority() >= l.priority()) i++;
                        list.add(i, l);
                    }
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException("Cannot access handler " + m, e);
                }
            }
        }
    }

    public void unsubscribe(Object owner) {
        if (!subscribed.remove(owner)) return;
        for (List<Listener> list : listeners.values()) list.removeIf(l -> l.owner() == owner);
    }

    public <T> T post(T event) {
        List<Listener> list = listeners.get(event.getClass());
        if (list == null) return event;
        for (Listener l : list) {
            try {
                l.handle().invoke(event);
            } catch (RuntimeException | Error e) {
                throw e;
            } catch (Throwable t) {
                throw new RuntimeException(t);
            }
        }
        return event;
    }
}
