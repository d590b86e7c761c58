/*
 * Keeps one kind of keyed data readable and periodically refreshed. It does this by building a
 * storage, a fetcher and a roller through subclass factories and driving them through an init,
 * start and stop lifecycle. Reads go through getData, which serves each key either from a per-key
 * value held in componentContext or from storage. startUse refreshes once and schedules a periodic
 * roll. The roll comes back through responseListener with reason 1, refreshes again and
 * reschedules. Server responses enter through handleResponse, which locks storage and applies the
 * version, then the data, then the control info, then trims. All steps are gated on the lifecycle
 * state and on the response being newer than memory.
 */
package com.tencent.tab.sdk.core.impl;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.tab.sdk.core.export.injector.log.ITabLog;
import com.tencent.tab.sdk.core.export.injector.report.ITabReport;
import com.tencent.tab.sdk.core.export.injector.thread.ITabThread;
import com.tencent.tab.sdk.core.export.listener.ITabRefreshListener;

import java.lang.ref.WeakReference;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The type parameters tie every component to one DataType enum, DataKey and Data type, so storage,
 * fetcher, roller and componentContext exchange the same keys and values without casts.
 */
abstract class BaseDataManager<Setting extends TabSetting, DependInjector extends TabDependInjector,
        ComponentContext extends TabFixedDataStore<Setting, DependInjector, EventType, EventManager, DataType,
                DataKey, Data>, EventType extends Enum<EventType>, EventManager extends TabEventManager<Setting,
        DependInjector, EventType>, DataType extends Enum<DataType>, DataKey, Data, ControlInfo,
        DataStorage extends TabStorageComponent<Setting, DependInjector, ComponentContext, EventType, EventManager,
                DataType, DataKey, Data, ControlInfo>, DataFetcher extends NetworkComponentBase<Setting,
        DependInjector, ComponentContext, EventType, EventManager, DataType, DataKey, Data, ControlInfo>, DataRoller
        extends ConfigDataRollerBase<Setting, DependInjector, ComponentContext, EventType, EventManager, DataType,
        DataKey, Data>> {
    @Nullable
    private final ITabLog logger;

    @Nullable
    protected final ITabReport report;

    @Nullable
    protected final ITabThread thread;

    /**
     * Ignores every reason except 1. For reason 1 each roll triggers the next schedule, so the
     * periodic cycle continues only as long as reason 1 keeps arriving.
     */
    protected final ConfigDataRollerBase.ResponseListener responseListener = new ConfigDataRollerBase
            .ResponseListener() {
        @Override
        public void onRoll(int reason) {
            // 1 is the periodic refresh scheduled in scheduleRefresh
            if (reason == 1) {
                // Passes no listener, so periodic refreshes report to nobody. The version is the
                // one stored by the last handled response, or 0 before any.
                long requestDataVersion = getRequestDataVersion();
                refreshData(null, requestDataVersion);
                scheduleRefresh();
            }
        }
    };

    @NonNull
    protected final Setting setting;

    @NonNull
    protected final DependInjector injector;

    @NonNull
    private final ComponentContext componentContext;

    @NonNull
    private final Object lock;

    @NonNull
    private final EventManager eventManager;

    @NonNull
    protected final DataStorage dataStorage;

    @NonNull
    protected final DataFetcher dataFetcher;

    @NonNull
    protected final DataRoller dataRoller;

    @NonNull
    private final UseStateFlags useState;

    private long requestDataVersion;

    @Nullable
    private WeakReference<ITabRefreshListener> refreshListenerRef;

    /**
     * The create methods and initComponents run from this constructor, before subclass field
     * initializers and constructor bodies, so overrides may use only the componentContext argument
     * and the fields assigned above. Storage is built before the fetcher, and the fetcher before
     * the roller.
     */
    protected BaseDataManager(@NonNull Setting setting, @NonNull DependInjector injector, @NonNull
            ComponentContext componentContext) {
        this.setting = setting;
        this.injector = injector;
        this.logger = injector.getLogImpl();
        this.report = injector.getReportImpl();
        this.thread = injector.getThreadImpl();
        this.componentContext = componentContext;
        this.lock = new Object();
        this.eventManager = componentContext.getEventManager();
        this.requestDataVersion = 0L;
        this.useState = new UseStateFlags();
        this.dataStorage = createDataStorage(componentContext);
        this.dataFetcher = createDataFetcher(componentContext);
        this.dataRoller = createDataRoller(componentContext);
        initComponents();
    }

    @NonNull
    protected abstract DataStorage createDataStorage(@NonNull ComponentContext componentContext);

    @NonNull
    protected abstract DataFetcher createDataFetcher(@NonNull ComponentContext componentContext);

    @NonNull
    protected abstract DataRoller createDataRoller(@NonNull ComponentContext componentContext);

    /**
     * The only writer of requestDataVersion, reached from handleResponseDataVersion while
     * handleResponse holds the same monitor on this.
     */
    private synchronized void setRequestDataVersion(long newRequestDataVersion) {
        requestDataVersion = newRequestDataVersion;
        logInfo("updateRequestDataVersion-----mRequestDataVersion = " + requestDataVersion);
    }

    protected long getRequestDataVersion() {
        return requestDataVersion;
    }

    /**
     * 0 is both the initial requestDataVersion and the fallback ToggleDataStorage uses when no
     * stored version exists.
     */
    protected boolean isDefaultDataVersion(long dataVersion) {
        return dataVersion == 0L;
    }

    protected abstract boolean isValidDataKey(DataKey dataKey);

    protected abstract boolean shouldUseMemoryCache(@NonNull DataKey dataKey);

    /**
     * Returns null for a null type or an invalid key. Otherwise, once componentContext holds the
     * key, it returns that stored value, so later storage updates no longer change what this key
     * reads.
     */
    @Nullable
    private Data getCachedData(DataType dataType, DataKey dataKey) {
        if (dataType == null || !isValidDataKey(dataKey)) {
            return null;
        }
        if (componentContext.containsFixedAfterHitKey(dataType, dataKey)) {
            return componentContext.getFixedAfterHitData(dataType, dataKey);
        }
        // The second check under lock means two threads that both miss fetch only once. The first
        // stores its value and the second returns it.
        synchronized (lock) {
            if (componentContext.containsFixedAfterHitKey(dataType, dataKey)) {
                return componentContext.getFixedAfterHitData(dataType, dataKey);
            }
            Data data = fetchData(dataType, dataKey);
            // Stored even when fetchData returned null.
            componentContext.putFixedAfterHitData(dataType, dataKey, data);
            return data;
        }
    }

    @Nullable
    protected Data getData(@NonNull DataType dataType, @NonNull DataKey dataKey) {
        if (shouldUseMemoryCache(dataKey)) {
            return getCachedData(dataType, dataKey);
        }
        return fetchData(dataType, dataKey);
    }

    @Nullable
    private Data fetchData(@NonNull DataType dataType, @NonNull DataKey dataKey) {
        return isUseMemoryStorage() ? dataStorage.getMemoryData(dataType, dataKey) :
                dataStorage.loadData(dataType, dataKey);
    }

    protected abstract void initComponents();

    protected boolean isUseMemoryStorage() {
        return useState.isRunning();
    }

    protected boolean isUsing() {
        return useState.isAvailable();
    }

    /**
     * Runs at most once. Holds the useState monitor, then startUseInternal takes the monitor on
     * this, so code must not take these two locks in the reverse order.
     */
    void initUse() {
        synchronized (useState) {
            if (useState.isInitUsed()) {
                logInfo("initUse-----return by isCalledInitUse");
                return;
            }
            dataStorage.initUse();
            dataFetcher.initUse();
            dataRoller.initUse();
            useState.setInitUsed();
            logInfo("initUse-----finish");
            // A startUse that arrived before initUse only recorded its listener and flag. Here
            // that deferred start is replayed with the recorded listener.
            if (useState.isStartUsed()) {
                startUseInternal(getStartUseRefreshListener());
                logInfo("initUse-----finish isCalledStartUse");
                onStartUse();
            }
        }
    }

    /**
     * Before initUse, this call only records the listener and the started flag for initUse to
     * replay. After initUse, the first call starts at once.
     */
    void startUse(@Nullable ITabRefreshListener listener) {
        synchronized (useState) {
            boolean isNotCalledInitUse = !useState.isInitUsed();
            boolean isCalledStartUse = useState.isStartUsed();
            // If init is done and start was already called, the new listener only replaces the
            // recorded one; no refresh runs.
            if (isNotCalledInitUse || isCalledStartUse) {
                setStartUseRefreshListener(listener);
                useState.setStartUsed();
                logInfo("startUse-----return by isNotCalledInitUse = " + isNotCalledInitUse
                        + ", isCalledStartUse = " + isCalledStartUse);
                return;
            }
            startUseInternal(listener);
            useState.setStartUsed();
            logInfo("startUse-----finish");
            onStartUse();
        }
    }

    /**
     * Starts the components in the same order as initUse, refreshes with the current version, then
     * schedules the first periodic roll.
     */
    private synchronized void startUseInternal(@Nullable ITabRefreshListener listener) {
        dataStorage.startUse();
        dataFetcher.startUse();
        dataRoller.startUse();
        refreshData(listener, getRequestDataVersion());
        scheduleRefresh();
        logInfo("startUseInternal-----finish");
    }

    protected abstract void onStartUse();

    /**
     * The listener is held weakly, so it is null if the caller kept no strong reference until
     * initUse.
     */
    @Nullable
    private ITabRefreshListener getStartUseRefreshListener() {
        logInfo("getStartUseRefreshListener-----finish");
        WeakReference<ITabRefreshListener> listenerRef = refreshListenerRef;
        return listenerRef == null ? null : listenerRef.get();
    }

    /**
     * A null listener is also wrapped, which makes the later get() return null.
     */
    private synchronized void setStartUseRefreshListener(@Nullable ITabRefreshListener listener) {
        if (refreshListenerRef != null) {
            refreshListenerRef.clear();
            refreshListenerRef = null;
        }
        refreshListenerRef = new WeakReference<>(listener);
        logInfo("setStartUseRefreshListener-----finish");
    }

    /**
     * Idempotent through the stop flag. It stops the components in the same order they were
     * started.
     */
    void stopUse() {
        synchronized (useState) {
            if (useState.isStopUsed()) {
                logInfo("stopUse-----return by isCalledStopUse");
                return;
            }
            dataStorage.stopUse();
            dataFetcher.stopUse();
            dataRoller.stopUse();
            useState.setStopUsed();
            logInfo("stopUse-----finish");
        }
    }

    protected abstract void refreshData(@Nullable ITabRefreshListener listener, long requestDataVersion);

    /**
     * Cancels any pending roll before scheduling, so repeated calls leave one pending roll. For
     * example, 600 seconds gives 600000 ms. Values above 2147483 seconds overflow the int product.
     */
    private synchronized void scheduleRefresh() {
        dataRoller.cancelRefresh();
        int rollInterval = getRefreshIntervalSeconds() * 1000;
        dataRoller.schedule(1, rollInterval);
    }

    protected abstract int getRefreshIntervalSeconds();

    private void handleResponseStart() {
        dataStorage.lockDataStorage();
        logInfo("handleResponseStart");
    }

    private void handleResponseEnd() {
        dataStorage.unlockDataStorage();
        logInfo("handleResponseEnd");
    }

    /**
     * Synchronized on this, so responses apply one at a time. Storage stays locked for the whole
     * update.
     */
    protected synchronized void handleResponse(boolean isDefaultDataVersion, Object response) {
        handleResponseStart();
        // Unlocking in finally releases storage on the early return and on any exception from the
        // steps below.
        try {
            if (!isNeedToHandleResponse(isDefaultDataVersion, response)) {
                logInfo("handleResponse-----return by is not need");
                return;
            }
            logInfo("handleResponse-----is need to handle");
            // The version is stored first, so a refresh started from this point on already
            // requests the new version. Trimming runs last, after data and control info are
            // written.
            handleResponseDataVersion(response);
            handleResponseData(isDefaultDataVersion, response);
            handleResponseControlInfo(response);
            handleTrimStorage();
        } finally {
            handleResponseEnd();
        }
    }

    /**
     * Rejects responses while not in use and unsuccessful responses. A default-version response is
     * always accepted; any other must carry a strictly newer version. For example, memory 5 with
     * response 5 is rejected, while response 6 is applied.
     */
    private boolean isNeedToHandleResponse(boolean isDefaultDataVersion, Object response) {
        if (!isUsing()) {
            logInfo("isNeedToHandleResponse-----return false by is not using");
            return false;
        }
        if (!dataFetcher.isResponseSuccess(response)) {
            logInfo("isNeedToHandleResponse-----return false by is not responseSuccess");
            return false;
        }
        if (isDefaultDataVersion) {
            logInfo("isNeedToHandleResponse-----return true by is default requestDataVersion");
            return true;
        }
        long memoryDataVersion = dataStorage.getMemoryDataVersion();
        long responseDataVersion = dataFetcher.getResponseVersion(response);
        if (memoryDataVersion >= responseDataVersion) {
            logInfo("isNeedToHandleResponse-----return false by responseDataVersion not upgrade"
                    + ", memoryDataVersion = " + memoryDataVersion
                    + ", responseDataVersion = " + responseDataVersion);
            return false;
        }
        logInfo("isNeedToHandleResponse-----return true by responseDataVersion had upgrade"
                + ", memoryDataVersion = " + memoryDataVersion
                + ", responseDataVersion = " + responseDataVersion);
        return true;
    }

    private void handleResponseDataVersion(Object response) {
        long responseDataVersion = dataFetcher.getResponseVersion(response);
        logInfo("handleResponseDataVersion-----responseDataVersion = " + responseDataVersion);
        setRequestDataVersion(responseDataVersion);
        dataStorage.onDataVersionFetched(responseDataVersion);
    }

    private void handleResponseData(boolean isDefaultRequestVersion, Object response) {
        // A null map counts as size 0 in the log and is still passed to storage, which decides
        // what null means.
        ConcurrentHashMap responseDataMap = dataFetcher.parseDataMap(response);
        int responseDataSize = responseDataMap == null ? 0 : responseDataMap.size();
        logInfo("handleResponseData-----responseDataSize = " + responseDataSize);
        dataStorage.onMemoryDataLoaded(isDefaultRequestVersion, responseDataMap);
    }

    private void handleResponseControlInfo(Object response) {
        // A null control info is passed on too; ToggleDataStorage ignores it.
        ControlInfo controlInfo = dataFetcher.parseControlInfo(response);
        boolean isResponseControlInfo = controlInfo != null;
        logInfo("handleResponseControlInfo-----isResponseControlInfo = " + isResponseControlInfo);
        dataStorage.onControlInfoLoaded(controlInfo);
    }

    private void handleTrimStorage() {
        dataStorage.trimStorages();
        logInfo("handleTrimStorage");
    }

    protected boolean isStorageValid() {
        return dataStorage.fetchStorage(false);
    }

    synchronized void clearStorage() {
        dataStorage.refreshStorage();
    }

    @Nullable
    protected EventManager getEventManager() {
        // Null unless in use, so callers must null-check before notifying.
        return isUsing() ? eventManager : null;
    }

    @NonNull
    protected abstract String getLogTag();

    /**
     * Does nothing without a logger. Each message carries the environment, app id, user id and
     * guid from setting.
     */
    protected void logInfo(String infoMsg) {
        if (null == logger) {
            return;
        }
        logger.i(getLogTag(), ByteUtils.buildLogMessage(setting.getEnvironment(), setting.getAppId(),
                setting.getUserId(),
                setting.getGuid(), infoMsg));
    }

    /**
     * Moves each parked entry out key by key into a private copy for the replay, so no entry parked
     * meanwhile is cleared without its replay.
     */
    protected static <Info> ConcurrentHashMap<String, Info> takeParked(ConcurrentHashMap<String, Info> parked) {
        ConcurrentHashMap<String, Info> taken = new ConcurrentHashMap<>();
        // The ConcurrentHashMap key iterator is weakly consistent. An entry parked after the
        // iterator passes its slot stays in parked for the next call. remove returns null when
        // another thread already took the key, and such keys are skipped.
        for (String key : parked.keySet()) {
            Info info = parked.remove(key);
            if (info != null) {
                taken.put(key, info);
            }
        }
        return taken;
    }

    /**
     * Without a thread implementation the runnable is dropped and never runs.
     */
    protected void postWorkTask(@NonNull Runnable runnable) {
        if (null == thread) {
            return;
        }
        thread.execWorkTask(runnable);
    }

    /**
     * Holds the manager weakly, so a queued task neither keeps the manager alive nor runs once it
     * is collected.
     */
    protected abstract static class InitUseTask<DataManager extends BaseDataManager> extends
            WeakRunnable<DataManager> {
        protected InitUseTask(DataManager target) {
            super(target);
        }

        @Override
        public void run() {
            DataManager manager = getTarget();
            if (null == manager) {
                return;
            }
            manager.initUse();
        }
    }

    /**
     * Defines only the weak target; subclasses supply run.
     */
    protected abstract static class StartUseTask<DataManager extends BaseDataManager> extends
            WeakRunnable<DataManager> {
        protected StartUseTask(DataManager target) {
            super(target);
        }
    }

    protected abstract static class StopUseTask<DataManager extends BaseDataManager> extends
            WeakRunnable<DataManager> {
        protected StopUseTask(DataManager target) {
            super(target);
        }
    }
}
