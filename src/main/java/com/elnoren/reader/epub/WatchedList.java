package com.elnoren.reader.epub;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds AsyncLoader objects and notifies the registered listeners whenever
 * the number of held objects changes.
 */
public class WatchedList {

    /**
     * Called after every add and remove with the new item count, including when a remove found
     * nothing.
     */
    public interface Listener {
        void onCountChanged(WatchedList parent, int newSize);
    }

    private List<AsyncLoader> items = new ArrayList<>();
    private List<Listener> listeners = new ArrayList<>();

    /**
     * Add loader to list, listeners will get notified about the change.
     */
    public void add(AsyncLoader item) {
        items.add(item);
        for (Listener listener : listeners) {
            // Null listeners are skipped, so adding null is harmless.
            if (listener != null) {
                listener.onCountChanged(this, items.size());
            }
        }
    }

    /**
     * Remove loader from the list.
     */
    public void remove(AsyncLoader item) {
        items.remove(item);
        for (Listener listener : listeners) {
            if (listener != null) {
                listener.onCountChanged(this, items.size());
            }
        }
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    public int size() {
        return items.size();
    }
}
