// Stand-in for Fabric API's Event (not served here): the listeners registered on one host event.
package net.fabricmc.fabric.api.event;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Event<T> {
    private static final List<Event<?>> ALL = new CopyOnWriteArrayList<>();
    private final List<T> listeners = new CopyOnWriteArrayList<>();

    public Event() {
        ALL.add(this);
    }

    public void register(T listener) {
        listeners.add(listener);
    }

    // Host side: the stand-in server fires these, and clears all events before it loads the mods.
    public List<T> listeners() {
        return listeners;
    }

    public static void clearAll() {
        ALL.forEach(event -> event.listeners.clear());
    }
}
