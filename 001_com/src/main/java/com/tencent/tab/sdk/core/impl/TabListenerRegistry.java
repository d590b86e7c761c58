/*
 * Keeps a set of listeners that are held only weakly and calls a notifier on each of them, with
 * every access to the set synchronized on the set itself.
 */
package com.tencent.tab.sdk.core.impl;

import androidx.annotation.NonNull;

import java.util.Collections;
import java.util.Iterator;
import java.util.Set;
import java.util.WeakHashMap;

abstract class TabListenerRegistry<EventListener> implements EventHandlerBase<EventListener> {
    /**
     * Backed by a WeakHashMap, so a listener stays registered only while something else still
     * references it; duplicates are decided by the listener's equals and hashCode.
     */
    @NonNull
    private final Set<EventListener> listeners =
            Collections.newSetFromMap(new WeakHashMap<EventListener, Boolean>());

    /**
     * Copied from the set size on every add and remove so that isEmpty can read it without
     * locking; it does not change when the collector drops an entry.
     */
    private volatile int listenerCount;

    protected TabListenerRegistry()
    {
    }

    private void updateCount()
    {
        listenerCount = listeners.size();
    }

    void addListener(EventListener listener)
    {
        if (listener == null) {
            return;
        }
        synchronized (listeners) {
            listeners.add(listener);
            updateCount();
        }
    }

    void removeListener(EventListener listener)
    {
        if (listener == null) {
            return;
        }
        synchronized (listeners) {
            listeners.remove(listener);
            updateCount();
        }
    }

    public boolean isEmpty()
    {
        return listenerCount <= 0;
    }

    /**
     * The lock is held for the whole loop, so adds and removes from other threads wait until every
     * listener has been dispatched.
     */
    public void notifyListeners(@NonNull ListenerNotifier<EventListener> notifier)
    {
        synchronized (listeners) {
            Iterator<EventListener> iterator = listeners.iterator();
            while (iterator.hasNext()) {
                EventListener listener = iterator.next();
                if (listener == null) {
                    iterator.remove();
                } else {
                    try {
                        notifier.dispatch(listener);
                    } catch (Throwable throwable) {
                        // 任何监听器异常都不影响其他监听器
                    }
                }
            }
        }
    }
}
