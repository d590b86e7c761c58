package com.tencent.qqlive.tvkplayer.tools.config;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the listeners told about configuration updates. Each listener is told once, at the next
 * update after it registered, and then dropped.
 */
public class TVKConfigUpdateNotifier {

    private static final TVKConfigUpdateNotifier INSTANCE = new TVKConfigUpdateNotifier();

    private final List<ITVKConfigUpdateListener> listeners = new ArrayList<>();

    public static TVKConfigUpdateNotifier getInstance() {
        return INSTANCE;
    }

    public synchronized void addListener(ITVKConfigUpdateListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    /**
     * Called by the config service after it has written new values into PlayerConfig.
     */
    public void notifyListeners() {
        List<ITVKConfigUpdateListener> toNotify;
        synchronized (this) {
            toNotify = new ArrayList<>(listeners);
            listeners.clear();
        }
        for (ITVKConfigUpdateListener listener : toNotify) {
            listener.onConfigUpdated();
        }
    }
}
