/*
 * Routes config events to two listener groups kept in an enum map: per-key info listeners under
 * Info and general config event listeners under Common. Add and remove calls look up the group and
 * do nothing if the registered handler is not the expected type. Each notify method returns early
 * when nobody is listening. Otherwise it wraps its arguments in a WeakNotifier subclass and hands
 * that to runTask. When it runs, the notice asks its group to notify its listeners, and dispatch
 * delivers the event to each one.
 */
package com.tencent.tab.sdk.core.impl;

import androidx.annotation.NonNull;

import com.tencent.tab.sdk.core.export.api.ITabConfigListen;
import com.tencent.tab.sdk.core.export.injector.network.TabNetworkError;
import com.tencent.tab.sdk.core.export.listener.ITabConfigEventListener;
import com.tencent.tab.sdk.core.export.listener.ITabConfigInfoListener;

import java.util.EnumMap;

final class ConfigEventManager extends TabEventManager<TabConfigParams, TabDependInjector, TabConfigEventType>
        implements ITabConfigListen
{
    ConfigEventManager(@NonNull TabConfigParams params, @NonNull TabDependInjector dependInjector) {
        super(params, dependInjector);
    }

    @NonNull
    @Override
    protected Class<TabConfigEventType> getEventClass() {
        return TabConfigEventType.class;
    }

    @Override
    protected void initNotifiers(@NonNull EnumMap<TabConfigEventType, EventHandlerBase> notifierMap) {
        notifierMap.put(TabConfigEventType.Info, new InfoListenerManager());
        notifierMap.put(TabConfigEventType.Common, new ConfigEventListenerManager());
    }

    @Override
    public void addConfigInfoListener(String key, ITabConfigInfoListener listener) {
        EventHandlerBase notifier = getNotifier(TabConfigEventType.Info);
        if (!(notifier instanceof InfoListenerManager)) {
            return;
        }
        ((InfoListenerManager) notifier).addListener(key, listener);
    }

    @Override
    public void removeConfigInfoListener(String key, ITabConfigInfoListener listener) {
        EventHandlerBase notifier = getNotifier(TabConfigEventType.Info);
        if (!(notifier instanceof InfoListenerManager)) {
            return;
        }
        ((InfoListenerManager) notifier).removeListener(key, listener);
    }

    @Override
    public void addConfigEventListener(ITabConfigEventListener listener) {
        EventHandlerBase notifier = getNotifier(TabConfigEventType.Common);
        if (!(notifier instanceof ConfigEventListenerManager)) {
            return;
        }
        ((ConfigEventListenerManager) notifier).addListener(listener);
    }

    @Override
    public void removeConfigEventListener(ITabConfigEventListener listener) {
        EventHandlerBase notifier = getNotifier(TabConfigEventType.Common);
        if (!(notifier instanceof ConfigEventListenerManager)) {
            return;
        }
        ((ConfigEventListenerManager) notifier).removeListener(listener);
    }

    /**
     * Checks for listeners on this key before building a notice, so no task is queued for keys
     * nobody watches; ConfigDataStorage.dispatchInfoChanged calls this.
     */
    public void notifyInfoChanged(String key) {
        EventHandlerBase notifier = getNotifier(TabConfigEventType.Info);
        if (!(notifier instanceof InfoListenerManager)) {
            return;
        }
        InfoListenerManager infoListenerManager = (InfoListenerManager) notifier;
        if (infoListenerManager.isNotifierEmpty(key)) {
            return;
        }
        // The key travels with the notice; it is handed to notifyListeners when the task runs and
        // to each listener's callback.
        InfoChangedNotice newInfoChangedNotice = new InfoChangedNotice(infoListenerManager, key);
        runTask(newInfoChangedNotice);
    }

    /**
     * Skipped when the Common group has no listeners; otherwise each listener later receives the
     * key and configInfo exactly as passed here.
     */
    public void notifyConfigInfoInvoked(String key, TabConfigInfo configInfo) {
        EventHandlerBase notifier = getNotifier(TabConfigEventType.Common);
        if (!(notifier instanceof ConfigEventListenerManager)) {
            return;
        }
        ConfigEventListenerManager manager = (ConfigEventListenerManager) notifier;
        if (manager.isEmpty()) {
            return;
        }
        InfoInvokedNotice infoInvokedNotice = new InfoInvokedNotice(manager, key, configInfo);
        runTask(infoInvokedNotice);
    }

    /**
     * Follows the same pattern as notifyConfigInfoInvoked, carrying the request's error to the
     * Common listeners unchanged.
     */
    public void notifyRequestFinished(TabNetworkError error) {
        EventHandlerBase notifier = getNotifier(TabConfigEventType.Common);
        if (!(notifier instanceof ConfigEventListenerManager)) {
            return;
        }
        ConfigEventListenerManager manager = (ConfigEventListenerManager) notifier;
        if (manager.isEmpty()) {
            return;
        }
        RequestFinishedNotice requestFinishedNotice = new RequestFinishedNotice(manager, error);
        runTask(requestFinishedNotice);
    }

    /**
     * Each notice returns quietly from run() when getTarget() yields null, so no listener is
     * called in that case.
     */
    private static class RequestFinishedNotice
            extends TabEventManager.WeakNotifier<ConfigEventListenerManager, ITabConfigEventListener>
    {
        /**
         * Captured when the notice is built, so listeners see the value from the notify call even
         * though the task runs later.
         */
        private final TabNetworkError error;

        private RequestFinishedNotice(ConfigEventListenerManager infoListenerManager,
                                      TabNetworkError error)
        {
            super(infoListenerManager);
            this.error = error;
        }

        @Override
        public void run() {
            ConfigEventListenerManager rootHandler = getTarget();
            if (rootHandler == null) {
                return;
            }
            rootHandler.notifyListeners(this);
        }

        /**
         * Called by notifyListeners for each registered event listener.
         */
        @Override
        public void dispatch(@NonNull ITabConfigEventListener listener) {
            listener.onConfigRequestFinished(error);
        }
    }

    /**
     * Carries key and configInfo from notifyConfigInfoInvoked to onGetConfigInfoInvoked on every
     * Common listener.
     */
    private static class InfoInvokedNotice
            extends TabEventManager.WeakNotifier<ConfigEventListenerManager, ITabConfigEventListener>
    {
        private final String key;
        private final TabConfigInfo configInfo;

        private InfoInvokedNotice(ConfigEventListenerManager infoListenerManager,
                                  String key, TabConfigInfo configInfo)
        {
            super(infoListenerManager);
            this.key = key;
            this.configInfo = configInfo;
        }

        @Override
        public void run() {
            ConfigEventListenerManager rootHandler = getTarget();
            if (rootHandler == null) {
                return;
            }
            rootHandler.notifyListeners(this);
        }

        @Override
        public void dispatch(@NonNull ITabConfigEventListener listener) {
            listener.onGetConfigInfoInvoked(key, configInfo);
        }
    }

    /**
     * Unlike the two Common notices, run passes the key to notifyListeners as well, so the Info
     * group can select that key's listeners.
     */
    private static class InfoChangedNotice extends WeakNotifier<InfoListenerManager, ITabConfigInfoListener> {
        private final String key;

        private InfoChangedNotice(InfoListenerManager infoListenerManager,
                                  String key)
        {
            super(infoListenerManager);
            this.key = key;
        }

        @Override
        public void run() {
            InfoListenerManager rootHandler = getTarget();
            if (rootHandler == null) {
                return;
            }
            rootHandler.notifyListeners(this, key);
        }

        @Override
        public void dispatch(@NonNull ITabConfigInfoListener listener) {
            listener.onConfigInfoChanged(key);
        }
    }

    @NonNull
    @Override
    protected String getLogTag() {
        return "TabConfigEventManager";
    }
}
