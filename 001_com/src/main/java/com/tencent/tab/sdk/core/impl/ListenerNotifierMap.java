/*
 * Keeps a separate listener registry for each event key, creates it lazily on the first add for
 * that key, and passes each notification to the registry for one key. Subclasses decide which keys
 * are valid and how a registry is built. Invalid keys, and keys that never had a listener, act as
 * empty: removals and notifications do nothing, and isNotifierEmpty reports true.
 */
package com.tencent.tab.sdk.core.impl;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.concurrent.ConcurrentHashMap;

abstract class ListenerNotifierMap<EventKey, EventListener, EventNotifier extends TabListenerRegistry<EventListener>> implements
        EventHandlerBase<EventListener> {
    @NonNull
    private final ConcurrentHashMap<EventKey, EventNotifier> notifiers = new ConcurrentHashMap<>();

    protected ListenerNotifierMap() {
    }

    @Nullable
    private EventNotifier getNotifier(EventKey key) {
        if (!isValidKey(key)) {
            return null;
        }

        return notifiers.get(key);
    }

    private void putNotifier(EventKey key, EventNotifier notifier) {
        if (!isValidKey(key) || null == notifier) {
            return;
        }

        notifiers.put(key, notifier);
    }

    protected abstract boolean isValidKey(EventKey key);

    @NonNull
    protected abstract EventNotifier createNotifier();

    /**
     * Synchronized because the lookup and the put form a check-then-act. Without it, two first
     * adds for the same key could each create a registry, and the listener in the overwritten one
     * would be lost.
     */
    synchronized void addListener(EventKey key, EventListener listener) {
        if (!isValidKey(key) || null == listener) {
            return;
        }

        EventNotifier notifier = getNotifier(key);
        if (null == notifier) {
            notifier = createNotifier();
            putNotifier(key, notifier);
        }

        notifier.addListener(listener);
    }

    /**
     * Registries stay in the map even after their last listener is removed, so emptiness is judged
     * by the registry itself.
     */
    void removeListener(EventKey key, EventListener listener) {
        if (null == listener) {
            return;
        }

        EventNotifier notifier = getNotifier(key);
        if (null == notifier) {
            return;
        }

        notifier.removeListener(listener);
    }

    public boolean isNotifierEmpty(EventKey key) {
        EventNotifier notifier = getNotifier(key);
        if (null == notifier) {
            return true;
        }

        return notifier.isEmpty();
    }

    void notifyListeners(@NonNull ListenerNotifier<EventListener> listenerNotifier, EventKey key) {
        EventNotifier notifier = getNotifier(key);
        if (null == notifier) {
            return;
        }

        notifier.notifyListeners(listenerNotifier);
    }
}
