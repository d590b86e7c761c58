/*
 * Serves remote configuration values to callers. When no config info exists for a key, it falls
 * back to typed values from the params' extra map. Lookups made before the manager is in use are
 * parked in collectedConfigInfos and replayed, with listener callbacks and reports, once
 * onStartUse runs. Refreshes are queued as work tasks: with auto refresh on, a remote fetch whose
 * response goes to handleResponse; otherwise a task that only reports whether local storage is
 * valid. Both paths tell the refresh listener first, then the event manager, and both intervals
 * read from ConfigDataStorage are clamped to lower bounds.
 */
package com.tencent.tab.sdk.core.impl;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.tab.sdk.core.export.api.ITabConfigData;
import com.tencent.tab.sdk.core.export.api.ITabConfigRefresh;
import com.tencent.tab.sdk.core.export.api.ITabConfigReport;
import com.tencent.tab.sdk.core.export.injector.network.TabNetworkError;
import com.tencent.tab.sdk.core.export.injector.network.listener.ITabNetworkBytesListener;
import com.tencent.tab.sdk.core.export.injector.network.response.TabNetworkBaseResponse;
import com.tencent.tab.sdk.core.export.injector.network.response.TabNetworkBytesResponse;
import com.tencent.tab.sdk.core.export.listener.ITabRefreshListener;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * <p>
 * Manage configuration data, include fetch config data from network and local storage.
 * </p>
 */
final class ConfigDataManager
        extends
        BaseDataManager<TabConfigParams, TabDependInjector, ConfigDataContext, TabConfigEventType, ConfigEventManager,
                TabConfigDataType, String, TabConfigInfo, TabConfigControlInfo, ConfigDataStorage, TabConfigDataFetcher,
                ConfigDataRoller>
        implements ITabConfigData, ITabConfigReport, ITabConfigRefresh {

    /**
     * Holds config infos looked up while isUsing() was false, keyed by config key; each keeps the
     * caller's report flag in its autoReport field. A repeat lookup for the same key replaces the
     * earlier entry, so only the latest flag is replayed.
     */
    private final ConcurrentHashMap<String, TabConfigInfo> collectedConfigInfos = new ConcurrentHashMap<>();

    /**
     * Extra params taken from TabConfigParams at construction. This may be null, in which case
     * every typed fallback reader returns its default.
     */
    @Nullable
    private final Map<String, Object> configMap;

    ConfigDataManager(@NonNull TabConfigParams params, @NonNull TabDependInjector injector,
            @NonNull ConfigDataContext dataContext) {
        super(params, injector, dataContext);
        this.configMap = params.getExtraParams();
    }

    /**
     * Returns the stored flag only if the value is a Boolean; a null map, a missing key or any
     * other type gives false.
     */
    private boolean readBool(@NonNull String key) {
        if (configMap == null) {
            return false;
        }
        Object value = configMap.get(key);
        if (!(value instanceof Boolean)) {
            return false;
        }
        return (boolean) value;
    }

    /**
     * Matches only a boxed Integer, so a Long 5L stored under the key reads as 0, not 5. The other
     * numeric readers follow the same exact-type rule.
     */
    private int readInt(@NonNull String key) {
        if (configMap == null) {
            return 0;
        }
        Object value = configMap.get(key);
        if (!(value instanceof Integer)) {
            return 0;
        }
        return (int) value;
    }

    /**
     * A Double stored here is not a Float, so for example 1.5d reads as 0.
     */
    private float readFloat(@NonNull String key) {
        if (configMap == null) {
            return 0;
        }
        Object value = configMap.get(key);
        if (!(value instanceof Float)) {
            return 0;
        }
        return (float) value;
    }

    private double readDouble(@NonNull String key) {
        if (configMap == null) {
            return 0;
        }
        Object value = configMap.get(key);
        if (!(value instanceof Double)) {
            return 0;
        }
        return (double) value;
    }

    private long readLong(@NonNull String key) {
        if (configMap == null) {
            return 0;
        }
        Object value = configMap.get(key);
        if (!(value instanceof Long)) {
            return 0;
        }
        return (long) value;
    }

    /**
     * Non-String values and a null map yield DEFAULT_VALUE_STRING, never a string conversion of
     * the stored value.
     */
    @Nullable
    private String readString(@NonNull String key) {
        if (configMap == null) {
            return DEFAULT_VALUE_STRING;
        }
        Object value = configMap.get(key);
        if (!(value instanceof String)) {
            return DEFAULT_VALUE_STRING;
        }
        return (String) value;
    }

    @Nullable
    private byte[] readBytes(@NonNull String key) {
        if (configMap == null) {
            return DEFAULT_VALUE_BYTES;
        }
        Object value = configMap.get(key);
        if (!(value instanceof byte[])) {
            return DEFAULT_VALUE_BYTES;
        }
        return (byte[]) value;
    }

    @Nullable
    private JSONObject readJsonObject(@NonNull String key) {
        if (configMap == null) {
            return DEFAULT_VALUE_JSON_OBJECT;
        }
        Object value = configMap.get(key);
        if (!(value instanceof JSONObject)) {
            return DEFAULT_VALUE_JSON_OBJECT;
        }
        return (JSONObject) value;
    }

    @Nullable
    private JSONArray readJsonArray(@NonNull String key) {
        if (configMap == null) {
            return DEFAULT_VALUE_JSON_ARRAY;
        }
        Object value = configMap.get(key);
        if (!(value instanceof JSONArray)) {
            return DEFAULT_VALUE_JSON_ARRAY;
        }
        return (JSONArray) value;
    }

    /**
     * Queued by initComponents; it adds no behaviour beyond what InitUseTask provides for this
     * manager.
     */
    private static class InitTask extends InitUseTask<ConfigDataManager> {

        private InitTask(ConfigDataManager dataManager) {
            super(dataManager);
        }

    }

    /**
     * Used for refresh when auto refresh is off. No network request is made, and the outcome is
     * derived only from whether the stored data is valid.
     */
    private static class RefreshFetchTask extends StopUseTask<ConfigDataManager> {

        @NonNull
        private final WeakReference<ITabRefreshListener> listenerRef;

        private RefreshFetchTask(ConfigDataManager dataManager, @NonNull WeakReference<ITabRefreshListener> listenerRef) {
            super(dataManager);
            this.listenerRef = listenerRef;
        }

        @Override
        public void run() {
            final ConfigDataManager dataManager = getTarget();
            if (dataManager == null) {
                return;
            }
            dataManager.logInfo("refreshData-----StorageFetchTask");
            boolean storageValid = dataManager.isStorageValid();
            // resultCode is 1 with one fixed message when storage is valid, and -1 with the other
            // message otherwise. The same error object goes to both the refresh listener and the
            // event manager.
            TabNetworkError error = new TabNetworkError.Builder()
                    .resultCode(storageValid ? 1 : -1)
                    .resultMessage(storageValid ? "\u8bf7\u6c42\u6210\u529f" : "\u8bf7\u6c42\u5931\u8d25")
                    .build();
            // The listener is held weakly, so one that was garbage-collected after refresh was
            // called is silently skipped.
            ITabRefreshListener listener = listenerRef.get();
            if (listener != null) {
                listener.onRefreshFinish(error);
            }

            ConfigEventManager eventManager = (ConfigEventManager) dataManager.getEventManager();
            if (eventManager != null) {
                eventManager.notifyRequestFinished(error);
            }
        }
    }

    /**
     * Fetches config from the network for the requested version. It hands the bytes response to
     * handleResponse before any callback fires, so listeners are notified after the response has
     * been handled.
     */
    private static class RemoteRefreshTask extends StartUseTask<ConfigDataManager> {

        private final long requestDataVersion;

        /**
         * Computed by refreshData through isDefaultDataVersion before the task is queued, then
         * passed on to handleResponse.
         */
        private final boolean isDefaultRequestDataVersion;

        @NonNull
        private final WeakReference<ITabRefreshListener> listenerRef;

        private RemoteRefreshTask(ConfigDataManager dataManager, long requestDataVersion,
                boolean isDefaultRequestDataVersion, @NonNull WeakReference<ITabRefreshListener> listenerRef) {
            super(dataManager);
            this.requestDataVersion = requestDataVersion;
            this.isDefaultRequestDataVersion = isDefaultRequestDataVersion;
            this.listenerRef = listenerRef;
        }

        @Override
        public void run() {
            final ConfigDataManager dataManager = getTarget();
            if (dataManager == null) {
                return;
            }
            dataManager.logInfo("refreshData-----, requestDataVersion = " + requestDataVersion
                    + ", isDefaultRequestDataVersion = " + isDefaultRequestDataVersion);
            ((TabConfigDataFetcher) dataManager.dataFetcher).fetch(requestDataVersion, null, new ITabNetworkBytesListener() {
                public void onBytesResponse(TabNetworkError error, TabNetworkBytesResponse response) {
                    // handleResponse is called whatever the error says; the listener and the event
                    // manager are told afterwards with that same error.
                    dataManager.handleResponse(isDefaultRequestDataVersion, response);
                    ITabRefreshListener listener = listenerRef.get();
                    if (listener != null) {
                        listener.onRefreshFinish(error);
                    }

                    ConfigEventManager eventManager = (ConfigEventManager) dataManager.getEventManager();
                    if (eventManager != null) {
                        eventManager.notifyRequestFinished(error);
                    }
                }

                @Override
                public void onRequestFinish(TabNetworkError error, TabNetworkBaseResponse response) {
                    // Generic completions are routed into onBytesResponse, so both callback paths
                    // handle the data and notify in one place.
                    onBytesResponse(error, (TabNetworkBytesResponse) response);
                }
            });
        }
    }

    @NonNull
    @Override
    protected ConfigDataStorage createDataStorage(@NonNull ConfigDataContext context) {
        return new ConfigDataStorage(setting, injector, context);
    }

    @NonNull
    @Override
    protected TabConfigDataFetcher createDataFetcher(@NonNull ConfigDataContext context) {
        return new TabConfigDataFetcher(setting, injector, context);
    }

    @NonNull
    @Override
    protected ConfigDataRoller createDataRoller(@NonNull ConfigDataContext context) {
        // Unlike the storage and the fetcher, the roller also receives responseListener, a field
        // of the base class.
        return new ConfigDataRoller(setting, injector, context, responseListener);
    }

    @Override
    protected boolean isValidDataKey(String key) {
        // Null and empty keys are rejected; any other string is accepted.
        return !TextUtils.isEmpty(key);
    }

    @Override
    protected boolean shouldUseMemoryCache(@NonNull String key) {
        // Only keys the setting whitelists are served from the memory cache.
        return setting.isInWhitelist(key);
    }

    @Override
    protected void initComponents() {
        postWorkTask(new InitTask(this));
    }

    @Override
    protected void refreshData(@Nullable ITabRefreshListener listener, long requestDataVersion) {
        // Decided here on the caller's thread, so the queued task carries a fixed flag.
        boolean isDefaultRequestDataVersion = isDefaultDataVersion(requestDataVersion);
        WeakReference<ITabRefreshListener> listenerRef = new WeakReference<>(listener);
        // Auto refresh selects a network fetch; otherwise only a storage-validity result is
        // produced.
        if (setting.isAutoRefresh()) {
            postWorkTask(new RemoteRefreshTask(this, requestDataVersion, isDefaultRequestDataVersion, listenerRef));
        } else {
            postWorkTask(new RefreshFetchTask(this, listenerRef));
        }
    }

    protected boolean isReportEnabled() {
        return ((ConfigDataStorage) dataStorage).isReportEnabled();
    }

    @Override
    protected int getRefreshIntervalSeconds() {
        // Never below 600 seconds: a roll interval of 300 gives 600, while 900 stays 900.
        return Math.max(((ConfigDataStorage) dataStorage).getRollInterval(), 600);
    }

    protected int getReportInterval() {
        // Negative intervals are clamped to 0; for example -5 gives 0 and 60 stays 60.
        return Math.max(((ConfigDataStorage) dataStorage).getReportInterval(), 0);
    }

    @Nullable
    @Override
    public TabConfigInfo getConfigInfoByKey(@NonNull String key) {
        // The report flag comes from setting.isForceRefresh(), not from a caller argument.
        return getConfigInfoByKey(key, setting.isForceRefresh());
    }

    @Override
    @Nullable
    public TabConfigInfo getConfigInfoByKey(@NonNull String key, boolean needReport) {
        TabConfigInfo configInfo = (TabConfigInfo) getData(TabConfigDataType.ConfigKey, key);
        // Once the manager is in use, listeners are told and a report may be sent at once. Before
        // that, only a non-null info with a non-empty key is parked for onStartUse, so a null
        // result before start causes no later callback.
        if (isUsing()) {
            notifyInfoListener(key, configInfo);
            reportInfoIfNeeded(needReport, configInfo);
        } else if (configInfo != null && !TextUtils.isEmpty(key)) {
            // Stores needReport on the info itself so that onStartUse can replay the same decision
            // later.
            configInfo.setAutoReport(needReport);
            collectedConfigInfos.put(key, configInfo);
        }
        return configInfo;
    }

    @Override
    public boolean getBoolByKey(@NonNull String key) {
        // Each typed getter goes through the reporting lookup, so reading a value also triggers
        // listener notification and possible reporting. The extra map is consulted only when no
        // info exists for the key.
        TabConfigInfo config = getConfigInfoByKey(key);
        if (config == null) {
            return readBool(key);
        }
        return config.getBooleanValue();
    }

    @Override
    public int getIntByKey(@NonNull String key) {
        TabConfigInfo config = getConfigInfoByKey(key);
        if (config == null) {
            return readInt(key);
        }
        return config.getIntValue();
    }

    @Override
    public float getFloatByKey(@NonNull String key) {
        TabConfigInfo config = getConfigInfoByKey(key);
        if (config == null) {
            return readFloat(key);
        }
        return config.getFloatValue();
    }

    @Override
    public double getDoubleByKey(@NonNull String key) {
        TabConfigInfo config = getConfigInfoByKey(key);
        if (config == null) {
            return readDouble(key);
        }
        return config.getDoubleValue();
    }

    @Override
    public long getLongByKey(@NonNull String key) {
        TabConfigInfo config = getConfigInfoByKey(key);
        if (config == null) {
            return readLong(key);
        }
        return config.getLongValue();
    }

    @Nullable
    @Override
    public String getStringByKey(@NonNull String key) {
        TabConfigInfo config = getConfigInfoByKey(key);
        if (config == null) {
            return readString(key);
        }
        return config.getStringValue();
    }

    @Nullable
    @Override
    public byte[] getBytesByKey(@NonNull String key) {
        TabConfigInfo config = getConfigInfoByKey(key);
        if (config == null) {
            return readBytes(key);
        }
        return config.getBytesValue();
    }

    @Nullable
    @Override
    public JSONObject getJSONObjectByKey(@NonNull String key) {
        TabConfigInfo config = getConfigInfoByKey(key);
        if (config == null) {
            return readJsonObject(key);
        }
        return config.getJSONObjectValue();
    }

    @Nullable
    @Override
    public JSONArray getJSONArrayByKey(@NonNull String key) {
        TabConfigInfo config = getConfigInfoByKey(key);
        if (config == null) {
            return readJsonArray(key);
        }
        return config.getJSONArrayValue();
    }

    @Override
    public boolean reportExpose(@NonNull TabConfigInfo configInfo) {
        // Unlike reportInfoIfNeeded, there is no caller flag; only the storage switch and
        // ReportHelper's checks gate this report.
        return reportInfoExpose(configInfo);
    }

    @Override
    public void refresh(@Nullable ITabRefreshListener listener) {
        // 0L is passed as the request version; whether it counts as the default is decided by
        // isDefaultDataVersion.
        refreshData(listener, 0L);
    }

    @Override
    protected void onStartUse() {
        // Nothing was parked, so there is nothing to replay.
        if (collectedConfigInfos.isEmpty()) {
            return;
        }
        ConcurrentHashMap<String, TabConfigInfo> infoMap = takeParked(collectedConfigInfos);
        logInfo("handleInvokedBeforeStart collectInfo size=" + infoMap.size());
        // Replays each parked info with the report flag that was saved at lookup time.
        for (String key : infoMap.keySet()) {
            TabConfigInfo configInfo = infoMap.get(key);
            if (configInfo != null) {
                notifyInfoListener(key, configInfo);
                reportInfoIfNeeded(configInfo.isAutoReport(), configInfo);
            }
        }
    }

    @Override
    @NonNull
    protected String getLogTag() {
        return "TabConfigDataManager";
    }

    private void notifyInfoListener(String key, TabConfigInfo configInfo) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        ConfigEventManager eventManager = (ConfigEventManager) getEventManager();
        if (eventManager == null) {
            return;
        }
        // A null info always notifies, so listeners learn that a key had no config. A non-null
        // info notifies only when it asks for the get-invoked callback.
        if (configInfo == null || configInfo.isNeedToCallBackGetInvoked()) {
            eventManager.notifyConfigInfoInvoked(key, configInfo);
        }
    }

    private boolean reportInfoIfNeeded(boolean needReport, TabConfigInfo configInfo) {
        // Reporting requires both the caller's flag and the storage report switch that
        // isReportEnabled returns.
        if (!needReport || !isReportEnabled()) {
            return false;
        }
        // Passes isUsing() and the clamped report interval. ReportHelper still refuses when the
        // manager is not in use, the info is null, or isNeedToReport rejects the interval.
        return ReportHelper.execBeaconReport(report, thread, setting, configInfo, isUsing(), getReportInterval());
    }

    private boolean reportInfoExpose(TabConfigInfo configInfo) {
        // With the storage report switch off, no expose report is sent, whatever the info says.
        if (!isReportEnabled()) {
            return false;
        }
        return ReportHelper.execExposeReport(report, thread, setting, configInfo, isUsing(), getReportInterval());
    }

}
