/*
 * Serves toggle lookups, reports and refreshes on top of BaseDataManager, supplying the
 * toggle-specific storage, fetcher and dispatcher. A lookup reads data by key. While the manager
 * is in use it notifies the event manager and may report an invoke at once; otherwise a found
 * toggle is parked in pendingToggles with its auto-report choice and replayed in onStartUse.
 * Refreshes run as posted work tasks that go to the network or only re-check storage, depending on
 * the setting's auto-refresh flag, and both paths tell the caller's listener and the event manager
 * when they finish.
 */
package com.tencent.tab.sdk.core.impl;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.tab.sdk.core.export.api.ITabToggleData;
import com.tencent.tab.sdk.core.export.api.ITabToggleRefresh;
import com.tencent.tab.sdk.core.export.api.ITabToggleReport;
import com.tencent.tab.sdk.core.export.injector.network.TabNetworkError;
import com.tencent.tab.sdk.core.export.injector.network.listener.ITabNetworkBytesListener;
import com.tencent.tab.sdk.core.export.injector.network.response.TabNetworkBaseResponse;
import com.tencent.tab.sdk.core.export.injector.network.response.TabNetworkBytesResponse;
import com.tencent.tab.sdk.core.export.listener.ITabRefreshListener;

import java.lang.ref.WeakReference;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 开关管理器
 * 开关数据管理器，对外提供接口的具体实现，协调数据的请求和存储等动作。
 */
final class ToggleManager extends BaseDataManager<ToggleDataParams,
        TabDependInjector,
        ToggleComponentContext,
        TabToggleEventType,
        TabToggleManager,
        TabToggleDataType,
        String,
        TabToggleInfo,
        ToggleControlInfo,
        ToggleDataStorage,
        ToggleEventStore,
        ToggleEventDispatcher>
        implements ITabToggleData, ITabToggleReport, ITabToggleRefresh {

    /**
     * Toggles looked up before use began, keyed by toggle key; a second lookup of the same key
     * replaces the earlier entry and its auto-report flag.
     */
    private final ConcurrentHashMap<String, TabToggleInfo> pendingToggles = new ConcurrentHashMap<>();

    ToggleManager(@NonNull ToggleDataParams setting,
                  @NonNull TabDependInjector injector,
                  @NonNull ToggleComponentContext componentContext) {
        super(setting, injector, componentContext);
    }

    private void notifyGetToggleInfoInvoked(String toggleKey, TabToggleInfo toggleInfo) {
        // Empty keys and a missing event manager end silently; a null toggle is still announced,
        // while a found toggle is announced only if it asks for the callback.
        if (TextUtils.isEmpty(toggleKey)) {
            return;
        }
        TabToggleManager eventManager = getEventManager();
        if (eventManager == null) {
            return;
        }
        if (toggleInfo == null || toggleInfo.isNeedToCallBackGetInvoked()) {
            eventManager.notifyGetToggleInfoInvoked(toggleKey, toggleInfo);
        }
    }

    private boolean reportInvokeInternal(boolean reportAuto, TabToggleInfo toggleInfo) {
        // Invoke reports need both the caller's auto-report choice and report-enabled control
        // data; the final decision, including the interval check, is made in ToggleReporter.
        if (reportAuto && isControlEnabled()) {
            return ToggleReporter.reportInvoke(
                    report, thread, setting, toggleInfo, isUsing(), getReportInterval());
        }
        return false;
    }

    private boolean reportExposeInternal(TabToggleInfo toggleInfo) {
        // Explicit exposure reports ignore any auto-report flag but still need enabled control
        // data.
        if (isControlEnabled()) {
            return ToggleReporter.reportExpose(
                    report, thread, setting, toggleInfo, isUsing(), getReportInterval());
        }
        return false;
    }

    @NonNull
    @Override
    protected ToggleDataStorage createDataStorage(@NonNull ToggleComponentContext componentContext) {
        return new ToggleDataStorage(setting, injector, componentContext);
    }

    @NonNull
    @Override
    protected ToggleEventStore createDataFetcher(@NonNull ToggleComponentContext componentContext) {
        return new ToggleEventStore(setting, injector, componentContext);
    }

    @NonNull
    @Override
    protected ToggleEventDispatcher createDataRoller(@NonNull ToggleComponentContext componentContext) {
        // The dispatcher is given the manager's inherited responseListener.
        return new ToggleEventDispatcher(setting, injector, componentContext, responseListener);
    }

    @Override
    protected boolean isValidDataKey(String key) {
        return !TextUtils.isEmpty(key);
    }

    @Override
    protected boolean shouldUseMemoryCache(@NonNull String key) {
        // Only keys on the setting's whitelist are served from the memory cache.
        return setting.isInWhitelist(key);
    }

    @Override
    protected void initComponents() {
        // 初始化任务
        postWorkTask(new ToggleInitUseTask(this));
    }

    @Override
    protected void refreshData(@Nullable ITabRefreshListener refreshListener, long requestDataVersion) {
        boolean isDefaultRequestDataVersion = isDefaultDataVersion(requestDataVersion);
        // The listener is held weakly, so a listener that nothing else references may be collected
        // and then simply gets no callback.
        WeakReference<ITabRefreshListener> weakReference = new WeakReference<>(refreshListener);
        // Auto-refresh fetches from the network; otherwise the task only checks stored data and
        // reports the result.
        if (setting.isAutoRefresh()) {
            postWorkTask(new ToggleNetworkRefreshTask(
                    this, requestDataVersion, isDefaultRequestDataVersion, weakReference));
        } else {
            postWorkTask(new ToggleStorageRefreshTask(this, weakReference));
        }
    }

    protected boolean isControlEnabled() {
        // Report gating reads the control data held in storage.
        return dataStorage.isControlEnabled();
    }

    @Override
    protected int getRefreshIntervalSeconds() {
        int controlRate = dataStorage.getControlRate();
        // The control rate is raised to at least 600, e.g. 300 gives 600 and 900 stays 900.
        return Math.max(controlRate, 600);
    }

    protected int getReportInterval() {
        // Uses the stored control version, clamped so that negatives become 0.
        return Math.max(dataStorage.getControlVersion(), 0);
    }

    @Nullable
    @Override
    public TabToggleInfo getToggleInfoByKey(@NonNull String toggleKey) {
        // In this form the auto-report choice comes from setting.isForceRefresh().
        return getToggleInfoByKey(toggleKey, setting.isForceRefresh());
    }

    @Nullable
    @Override
    public TabToggleInfo getToggleInfoByKey(@NonNull String toggleKey, boolean autoReportExpose) {
        TabToggleInfo toggleInfo = getData(TabToggleDataType.ToggleKey, toggleKey);
        // In use, notify and maybe report now; not in use, park a found toggle with a non-empty
        // key so onStartUse can replay it, keeping the auto-report flag on the toggle itself.
        if (isUsing()) {
            notifyGetToggleInfoInvoked(toggleKey, toggleInfo);
            reportInvokeInternal(autoReportExpose, toggleInfo);
        } else if (toggleInfo != null && !TextUtils.isEmpty(toggleKey)) {
            // 不在使用状态，暂存即可
            toggleInfo.setAutoReport(autoReportExpose);
            pendingToggles.put(toggleKey, toggleInfo);
        }
        return toggleInfo;
    }

    @Override
    public boolean isOnByKey(@NonNull String toggleKey) {
        TabToggleInfo toggleInfo = getToggleInfoByKey(toggleKey);
        if (toggleInfo == null) {
            // With no toggle data, the answer falls back to whether the setting contains the key.
            return setting.containsKey(toggleKey);
        } else {
            return toggleInfo.isOnStatus();
        }
    }

    @Override
    public boolean reportExpose(@NonNull TabToggleInfo toggleInfo) {
        return reportExposeInternal(toggleInfo);
    }

    @Override
    public void refresh(@Nullable ITabRefreshListener refreshListener) {
        // A plain refresh passes version 0.
        refreshData(refreshListener, 0L);
    }

    @Override
    protected void onStartUse() {
        // Nothing parked means nothing to replay.
        if (pendingToggles.isEmpty()) {
            return;
        }
        ConcurrentHashMap<String, TabToggleInfo> collectInfo = takeParked(pendingToggles);
        logInfo("handleInvokedBeforeStart collectInfo size=" + collectInfo.size());
        for (String toggleKey : collectInfo.keySet()) {
            TabToggleInfo toggleInfo = collectInfo.get(toggleKey);
            if (toggleInfo == null) {
                continue;
            }
            notifyGetToggleInfoInvoked(toggleKey, toggleInfo);
            // Each replayed toggle uses the auto-report flag stored when it was parked and goes
            // through the same gates as a live lookup.
            reportInvokeInternal(toggleInfo.isAutoReport(), toggleInfo);
        }
    }

    @NonNull
    @Override
    protected String getLogTag() {
        return "TabToggleDataManager";
    }


    /**
     * 存储数据加载更新任务
     */
    private static class ToggleStorageRefreshTask extends StopUseTask<ToggleManager> {

        @NonNull
        private final WeakReference<ITabRefreshListener> listenerRef;

        private ToggleStorageRefreshTask(ToggleManager manager,
                                         @NonNull WeakReference<ITabRefreshListener> weakReference) {
            super(manager);
            this.listenerRef = weakReference;
        }

        @Override
        public void run() {
            // A null target ends the task without notifying anyone.
            ToggleManager dataManager = getTarget();
            if (dataManager == null) {
                return;
            }
            dataManager.logInfo("refreshData-----StorageFetchTask");
            // No request is made here: the result code is 1 if storage is valid and -1 otherwise,
            // wrapped in a TabNetworkError for both listeners.
            boolean success = dataManager.isStorageValid();
            int resultCode = success
                    ? 1
                    : -1;
            String resultMessage = success
                    ? "请求成功"
                    : "请求失败";
            TabNetworkError tabError = new TabNetworkError.Builder()
                    .resultCode(resultCode)
                    .resultMessage(resultMessage)
                    .build();
            // 向外部通知状态
            ITabRefreshListener refreshListener = listenerRef.get();
            if (refreshListener != null) {
                refreshListener.onRefreshFinish(tabError);
            }
            TabToggleManager eventManager = dataManager.getEventManager();
            if (eventManager != null) {
                eventManager.notifyToggleRequestFinished(tabError);
            }
        }
    }

    /**
     * 网络请求更新任务
     */
    private static class ToggleNetworkRefreshTask extends StartUseTask<ToggleManager> {
        private final long requestDataVersion;
        private final boolean isDefaultRequestDataVersion;
        @NonNull
        private final WeakReference<ITabRefreshListener> listenerRef;

        private ToggleNetworkRefreshTask(ToggleManager manager,
                                         long dataVersion,
                                         boolean defaultDataVersion,
                                         @NonNull WeakReference<ITabRefreshListener> weakReference) {
            super(manager);
            this.requestDataVersion = dataVersion;
            this.isDefaultRequestDataVersion = defaultDataVersion;
            this.listenerRef = weakReference;
        }

        @Override
        public void run() {
            ToggleManager dataManager = getTarget();
            if (dataManager == null) {
                return;
            }
            dataManager.logInfo("refreshData-----" +
                    ", requestDataVersion = " + requestDataVersion +
                    ", isDefaultRequestDataVersion = " + isDefaultRequestDataVersion);
            // Keys are passed as null, which the fetcher sends as an empty key list.
            dataManager.dataFetcher.fetchToggles(
                    requestDataVersion,
                    null,
                    new ITabNetworkBytesListener() {

                        public void onBytesResponse(TabNetworkError error, TabNetworkBytesResponse response) {
                            // The response goes to handleResponse before the caller's listener and
                            // the event manager hear of the finish, and the network error is
                            // passed to both unchanged.
                            dataManager.handleResponse(isDefaultRequestDataVersion, response);
                            // 向外部通知状态
                            ITabRefreshListener refreshListener = listenerRef.get();
                            if (refreshListener != null) {
                                refreshListener.onRefreshFinish(error);
                            }
                            TabToggleManager eventManager = dataManager.getEventManager();
                            if (eventManager != null) {
                                eventManager.notifyToggleRequestFinished(error);
                            }
                        }

                        @Override
                        public void onRequestFinish(TabNetworkError error, TabNetworkBaseResponse response) {
                            // The generic callback is routed to the bytes handler by a cast; a
                            // null response stays null.
                            onBytesResponse(error, (TabNetworkBytesResponse) response);
                        }
                    }
            );
        }
    }

    /**
     * 开关数据管理器初始化任务
     */
    private static class ToggleInitUseTask extends InitUseTask<ToggleManager> {
        /**
         * Adds no behavior beyond InitUseTask; initComponents posts it.
         */
        private ToggleInitUseTask(ToggleManager manager) {
            super(manager);
        }
    }
}
