// Stand-in for Fabric API (net.fabricmc.fabric.api.event.Event): holds listeners and an invoker that calls them in order.
package net.fabricmc.fabric.api.event;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;

public class Event<T> {
    private final List<T> listeners = new CopyOnWriteArrayList<>();
    private final T invoker;

    /** The factory turns the live listener list into the invoker. */
    public Event(Function<List<T>, T> invokerFactory) { this.invoker = invokerFactory.apply(listeners); }

    public T invoker() { return invoker; }

    public void register(T listener) { listeners.add(Objects.requireNonNull(listener, "listener")); }
}
