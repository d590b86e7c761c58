/*
 * Event manager for toggles with two listener groups: per-key info listeners held in a
 * ToggleInfoListenerMap under the Info type, and global event listeners under Common. Registration
 * calls look up the group by type and forward to it. The notify methods skip work when nobody
 * listens. Otherwise they hand runTask a task that holds the group and the event arguments; when
 * it runs, the task passes itself to the group as the callback that calls each listener.
 */
package com.tencent.tab.sdk.core.impl;

import androidx.annotation.NonNull;

import com.tencent.tab.sdk.core.export.api.ITabToggleListen;
import com.tencent.tab.sdk.core.export.injector.network.TabNetworkError;
import com.tencent.tab.sdk.core.export.listener.ITabToggleEventListener;
import com.tencent.tab.sdk.core.export.listener.ITabToggleInfoListener;

import java.util.EnumMap;

/**
 * The setting type is ToggleDataParams and events are keyed by TabToggleEventType; getNotifier and
 * runTask come from the base class.
 */
final class TabToggleManager extends TabEventManager<ToggleDataParams, TabDependInjector,
        TabToggleEventType> implements ITabToggleListen {

    TabToggleManager(@NonNull ToggleDataParams setting,
                     @NonNull TabDependInjector dependInjector) {
        super(setting, dependInjector);
    }

    @Override
    @NonNull
    protected Class<TabToggleEventType> getEventClass() {
        return TabToggleEventType.class;
    }

    /**
     * Registers one handler per event type; the type checks in every other method depend on these
     * exact classes.
     */
    @Override
    protected void initNotifiers(@NonNull EnumMap<TabToggleEventType, EventHandlerBase> notifierMap) {
        notifierMap.put(TabToggleEventType.Info, new ToggleInfoListenerMap());
        notifierMap.put(TabToggleEventType.Common, new TabToggleEventListeners());
    }

    @Override
    public void addToggleInfoListener(String toggleKey, ITabToggleInfoListener listener) {
        // The instanceof test guards the cast and also turns a missing handler into a silent
        // no-op, since instanceof is false for null.
        EventHandlerBase<ITabToggleInfoListener> notifierHandlerBase = getNotifier(TabToggleEventType.Info);
        if (!(notifierHandlerBase instanceof ToggleInfoListenerMap)) {
            return;
        }

        ToggleInfoListenerMap notifier = (ToggleInfoListenerMap) notifierHandlerBase;
        notifier.addListener(toggleKey, listener);
    }

    @Override
    public void removeToggleInfoListener(String toggleKey, ITabToggleInfoListener listener) {
        EventHandlerBase<ITabToggleInfoListener> notifierHandlerBase = getNotifier(TabToggleEventType.Info);
        if (!(notifierHandlerBase instanceof ToggleInfoListenerMap)) {
            return;
        }

        ToggleInfoListenerMap notifier = (ToggleInfoListenerMap) notifierHandlerBase;
        notifier.removeListener(toggleKey, listener);
    }

    @Override
    public void addToggleEventListener(ITabToggleEventListener listener) {
        EventHandlerBase<ITabToggleEventListener> notifierHandlerBase = getNotifier(TabToggleEventType.Common);
        if (!(notifierHandlerBase instanceof TabToggleEventListeners)) {
            return;
        }

        TabToggleEventListeners notifier = (TabToggleEventListeners) notifierHandlerBase;
        notifier.addListener(listener);
    }

    @Override
    public void removeToggleEventListener(ITabToggleEventListener listener) {
        EventHandlerBase<ITabToggleEventListener> notifierHandlerBase = getNotifier(TabToggleEventType.Common);
        if (!(notifierHandlerBase instanceof TabToggleEventListeners)) {
            return;
        }

        TabToggleEventListeners notifier = (TabToggleEventListeners) notifierHandlerBase;
        notifier.removeListener(listener);
    }

    /**
     * The emptiness check happens at scheduling time. The task reads the registry again when it
     * runs, so listeners added or removed in between are seen then.
     */
    public void notifyToggleInfoChanged(String toggleKey) {
        EventHandlerBase<ITabToggleInfoListener> notifierHandlerBase = getNotifier(TabToggleEventType.Info);
        if (!(notifierHandlerBase instanceof ToggleInfoListenerMap)) {
            return;
        }

        ToggleInfoListenerMap notifier = (ToggleInfoListenerMap) notifierHandlerBase;
        if (notifier.isNotifierEmpty(toggleKey)) {
            return;
        }

        runTask(new ToggleInfoChangedTask(notifier, toggleKey));
    }

    /**
     * Skips scheduling when no global listener exists; the toggle info object goes to listeners as
     * given.
     */
    public void notifyGetToggleInfoInvoked(String toggleKey, TabToggleInfo tabToggleInfo) {
        EventHandlerBase<ITabToggleEventListener> notifierHandlerBase = getNotifier(TabToggleEventType.Common);
        if (!(notifierHandlerBase instanceof TabToggleEventListeners)) {
            return;
        }

        TabToggleEventListeners notifier = (TabToggleEventListeners) notifierHandlerBase;
        if (notifier.isEmpty()) {
            return;
        }

        runTask(new ToggleInfoInvokedTask(notifier, toggleKey, tabToggleInfo));
    }

    /**
     * Nothing is scheduled when the Common group is missing or empty; the error is passed through
     * without a null check.
     */
    public void notifyToggleRequestFinished(TabNetworkError tabNetworkError) {
        EventHandlerBase<ITabToggleEventListener> notifierHandlerBase = getNotifier(TabToggleEventType.Common);
        if (!(notifierHandlerBase instanceof TabToggleEventListeners)) {
            return;
        }

        TabToggleEventListeners notifier = (TabToggleEventListeners) notifierHandlerBase;
        if (notifier.isEmpty()) {
            return;
        }

        runTask(new ToggleRequestFinishedTask(notifier, tabNetworkError));
    }

    /**
     * Runs on whatever thread runTask uses, and drops the event if getTarget returns null. The
     * task is also the dispatch callback, so the captured key reaches every listener registered
     * for that key.
     */
    private static class ToggleInfoChangedTask
            extends WeakNotifier<ToggleInfoListenerMap, ITabToggleInfoListener> {
        private final String toggleKey;

        private ToggleInfoChangedTask(ToggleInfoListenerMap notifier, String toggleKey) {
            super(notifier);
            this.toggleKey = toggleKey;
        }

        @Override
        public void run() {
            ToggleInfoListenerMap notifier = getTarget();
            if (null == notifier) {
                return;
            }

            notifier.notifyListeners(this, toggleKey);
        }

        /**
         * Called once for each listener registered under the captured key.
         */
        @Override
        public void dispatch(@NonNull ITabToggleInfoListener listener) {
            listener.onToggleInfoChanged(toggleKey);
        }
    }

    /**
     * Carries the key and the toggle info to every global listener, and drops the event when its
     * target is gone.
     */
    private static class ToggleInfoInvokedTask
            extends WeakNotifier<TabToggleEventListeners, ITabToggleEventListener> {
        private final String toggleKey;
        private final TabToggleInfo tabToggleInfo;

        private ToggleInfoInvokedTask(TabToggleEventListeners notifier, String toggleKey, TabToggleInfo tabToggleInfo) {
            super(notifier);
            this.toggleKey = toggleKey;
            this.tabToggleInfo = tabToggleInfo;
        }

        @Override
        public void run() {
            TabToggleEventListeners notifier = getTarget();
            if (null == notifier) {
                return;
            }

            notifier.notifyListeners(this);
        }

        @Override
        public void dispatch(@NonNull ITabToggleEventListener listener) {
            listener.onGetToggleInfoInvoked(toggleKey, tabToggleInfo);
        }
    }

    /**
     * Delivers the captured network error to every global listener, and drops the event when its
     * target is gone.
     */
    private static class ToggleRequestFinishedTask
            extends WeakNotifier<TabToggleEventListeners, ITabToggleEventListener> {
        private final TabNetworkError tabNetworkError;

        private ToggleRequestFinishedTask(TabToggleEventListeners notifier, TabNetworkError tabNetworkError) {
            super(notifier);
            this.tabNetworkError = tabNetworkError;
        }

        @Override
        public void run() {
            TabToggleEventListeners notifier = getTarget();
            if (null == notifier) {
                return;
            }

            notifier.notifyListeners(this);
        }

        @Override
        public void dispatch(@NonNull ITabToggleEventListener listener) {
            listener.onToggleRequestFinished(tabNetworkError);
        }
    }

    @Override
    @NonNull
    protected String getLogTag() {
        return "TabToggleEventManager";
    }
}
