// Stand-in for Fabric API's Event: the listeners registered on one host event.
package net.fabricmc.fabric.api.event;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Event<T> {
    private static final List<Event<?>> ALL = new CopyOnWriteArrayList<>();
    // The host's side: the stand-in server fires these, and clears all events before it loads mods.
    public final List<T> listeners = new CopyOnWriteArrayList<>();

    public Event() {
        ALL.add(this);
    }

    public void register(T listener) {
        listeners.add(listener);
    }

    public static void clearAll() {
        ALL.forEach(event -> event.listeners.clear());
    }
}
