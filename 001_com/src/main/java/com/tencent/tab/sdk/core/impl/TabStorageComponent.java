/*
 * Holds one component's data in memory as one concurrent map per constant of its data enum,
 * together with a data version and a control-info object, and mirrors them to two named key-value
 * stores from the injected storage factory. Subclasses supply the enum, the store names, loading
 * and saving, and the hooks that run after each put or remove. The lifecycle is initUse, which
 * loads from storage once, then startUse and stopUse. isInUse holds only between start and stop,
 * and it gates later refetches and access to the event manager. fetchStorage reloads when the
 * stored version is newer than the memory one, and refreshStorage wipes both stores and memory.
 */
package com.tencent.tab.sdk.core.impl;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.tab.sdk.core.export.config.TabEnvironment;
import com.tencent.tab.sdk.core.export.injector.log.ITabLog;
import com.tencent.tab.sdk.core.export.injector.storage.ITabStorage;
import com.tencent.tab.sdk.core.export.injector.storage.ITabStorageFactory;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

abstract class TabStorageComponent<Setting extends TabSetting,
        DependInjector extends TabDependInjector,
        ComponentContext extends TabFixedDataStore<Setting, DependInjector,
                EventType, EventManager, DataType,
                DataKey, Data>,
        EventType extends Enum<EventType>,
        EventManager extends TabEventManager<Setting, DependInjector, EventType>,
        DataType extends Enum<DataType>,
        DataKey, Data, ControlInfo> {
    @NonNull
    protected final Setting setting;

    @NonNull
    protected final DependInjector dependInjector;

    @Nullable
    private final ITabLog logger;

    @Nullable
    protected final ITabStorageFactory storageFactory;

    @NonNull
    protected final ComponentContext componentContext;

    @NonNull
    private final UseStateFlags useStateFlags;

    @NonNull
    protected final Class<DataType> dataTypeClass;

    protected long memoryDataVersion;

    @NonNull
    private final EnumMap<DataType, ConcurrentHashMap<DataKey, Data>> memoryDataMaps;

    @NonNull
    protected final ControlInfo controlInfo;

    @Nullable
    protected final ITabStorage dataStorage;

    @Nullable
    protected final ITabStorage controlStorage;

    @NonNull
    private final EventManager eventManager;

    /**
     * Order matters: dataTypeClass must be read before the EnumMap that needs it is built.
     * getDataTypeClass, createControlInfo and the store-name methods are abstract calls made from
     * this constructor, so subclass overrides run before the subclass's own field initializers.
     */
    protected TabStorageComponent(@NonNull Setting setting,
                                  @NonNull DependInjector dependInjector,
                                  @NonNull ComponentContext componentContext) {
        this.setting = setting;

        this.dependInjector = dependInjector;
        logger = dependInjector.getLogImpl();
        storageFactory = dependInjector.getStorageFactoryImpl();
        this.componentContext = componentContext;
        eventManager = componentContext.getEventManager();
        useStateFlags = new UseStateFlags();
        dataTypeClass = getDataTypeClass();
        memoryDataMaps = new EnumMap<>(dataTypeClass);
        controlInfo = createControlInfo();
        dataStorage = createStorage(getDataStorageName());
        controlStorage = createStorage(getControlStorageName());

        createDataTypeMaps();
    }

    /**
     * Returns null for an empty function name. Otherwise the store name joins function,
     * environment storage name, app id, user id and guid with underscores, each part passed
     * through ByteUtils.valueOrDefault with a placeholder such as EmptyAppId. For function F the
     * result has the form F_env_app_user_guid, so each setting combination gets its own stores.
     */
    @Nullable
    private ITabStorage createStorage(String function) {
        if (TextUtils.isEmpty(function)) {
            return null;
        }

        String environment = ByteUtils.valueOrDefault(TabEnvironment.toStorageName(setting.getEnvironment()), "EmptyEnvironment");
        String mmkvId = ByteUtils.valueOrDefault(setting.getAppId(), "EmptyAppId");
        String sceneId = ByteUtils.valueOrDefault(setting.getUserId(), "EmptySceneId");
        String guid = ByteUtils.valueOrDefault(setting.getGuid(), "EmptyGuid");

        String name = function + "_" + environment + "_" + mmkvId + "_" + sceneId + "_" + guid;

        return createStorageFromName(name);
    }

    @Nullable
    protected ITabStorage createStorageFromName(@NonNull String name) {
        if (null == storageFactory) {
            return null;
        }

        return storageFactory.create(name);
    }

    @NonNull
    protected abstract Class<DataType> getDataTypeClass();

    @NonNull
    protected abstract String getDataStorageName();

    @NonNull
    protected abstract String getControlStorageName();

    /**
     * Puts a fresh empty map for every enum constant and replaces any existing one;
     * resetMemoryData relies on this to drop all cached data.
     */
    private void createDataTypeMaps() {
        Set<DataType> allDataType = EnumSet.allOf(dataTypeClass);
        if (null == allDataType || allDataType.isEmpty()) {
            logInfo("createDataTypeMap-----dataTypes empty");
            return;
        }

        for (DataType dataType : allDataType) {
            if (null == dataType) {
                logInfo("createDataTypeMap-----dataType null");
                continue;
            }
            memoryDataMaps.put(dataType, new ConcurrentHashMap<DataKey, Data>());
        }
    }

    long getMemoryDataVersion() {
        return memoryDataVersion;
    }

    private synchronized void putMemoryDataVersion(long dataVersion) {
        memoryDataVersion = dataVersion;
        logInfo("putMemoryDataVersion-----dataVersion = " + dataVersion);
    }

    protected abstract long getStorageDataVersion();

    /**
     * Updates the memory version first, then lets the subclass persist or react through
     * onDataVersionPut.
     */
    protected synchronized void putDataVersion(long dataVersion) {
        putMemoryDataVersion(dataVersion);
        onDataVersionPut(dataVersion);
    }

    protected abstract void onDataVersionPut(long version);

    protected abstract boolean isValidDataKey(DataKey key);

    @Nullable
    protected ConcurrentHashMap<DataKey, Data> getMemoryDataMap(DataType dataType) {
        return null == dataType ? null : memoryDataMaps.get(dataType);
    }

    /**
     * An invalid key, a null type, a missing map and an absent entry all give null, so callers
     * cannot tell these cases apart.
     */
    @Nullable
    Data getMemoryData(DataType dataType, DataKey key) {
        if (!isValidDataKey(key)) {
            return null;
        }

        ConcurrentHashMap<DataKey, Data> dataMap = getMemoryDataMap(dataType);
        if (null == dataMap) {
            logInfo("getMemoryData-----memoryDataMap null");
            return null;
        }

        return dataMap.get(key);
    }

    @Nullable
    protected abstract Data loadData(DataType dataType, DataKey key);

    /**
     * Null data is ignored rather than stored, so a put never clears an entry; removeData does
     * that. After the memory write, onDataPut lets the subclass persist the value.
     */
    protected synchronized void putData(DataType dataType, DataKey key, Data data) {
        if (!isValidDataKey(key) || null == data) {
            return;
        }

        putMemoryData(dataType, key, data);
        onDataPut(data);
    }

    protected synchronized void putMemoryData(DataType dataType, DataKey key, Data data) {
        if (!isValidDataKey(key) || null == data) {
            return;
        }

        ConcurrentHashMap<DataKey, Data> dataMap = getMemoryDataMap(dataType);
        if (null == dataMap) {
            logInfo("putMemoryData-----memoryDataMap null");
            return;
        }

        dataMap.put(key, data);
    }

    protected abstract void onDataPut(Data data);

    /**
     * The removed value is passed to onDataRemoved even when the key was absent, so that hook can
     * receive null.
     */
    protected synchronized void removeData(DataType dataType, DataKey key) {
        if (!isValidDataKey(key)) {
            return;
        }

        Data data = removeMemoryData(dataType, key);
        onDataRemoved(data);
    }

    protected synchronized Data removeMemoryData(DataType dataType, DataKey key) {
        if (!isValidDataKey(key)) {
            return null;
        }

        ConcurrentHashMap<DataKey, Data> dataMap = getMemoryDataMap(dataType);
        if (null == dataMap) {
            logInfo("removeMemoryData-----memoryDataMap null");
            return null;
        }

        return dataMap.remove(key);
    }

    protected abstract void onDataRemoved(Data data);

    @NonNull
    protected abstract ControlInfo createControlInfo();

    /**
     * onControlInfoPut gets the new object, but what is saved is this.controlInfo, the instance
     * the component holds. The persisted state is therefore whatever the hook leaves in that held
     * instance. A null argument does nothing.
     */
    protected synchronized void putControlInfo(ControlInfo controlInfo) {
        if (null == controlInfo) {
            return;
        }

        onControlInfoPut(controlInfo);
        saveControlInfo(this.controlInfo);
    }

    protected abstract void onControlInfoPut(ControlInfo controlInfo);

    protected abstract void onReset();

    protected abstract void saveControlInfo(ControlInfo controlInfo);

    @Nullable
    protected String[] getAllStorageKeys(@Nullable ITabStorage storage) {
        if (null == storage) {
            return null;
        }
        return storage.allKeys();
    }

    /**
     * Every storage helper does nothing, or returns the default, when the store is absent or the
     * key is empty. A store is absent when its name was empty or the factory was null.
     */
    protected long getStorageLong(@Nullable ITabStorage storage, String key, long defValue) {
        if (null == storage || TextUtils.isEmpty(key)) {
            return defValue;
        }

        return storage.getLong(key, defValue);
    }

    /**
     * With a store and a non-empty key, the stored bytes are returned as they are and defValue is
     * not used. defValue comes back only when the store is null or the key is empty.
     */
    protected byte[] getStorageBytes(@Nullable ITabStorage storage, String key, byte[] defValue) {
        if (null == storage || TextUtils.isEmpty(key)) {
            return defValue;
        }

        return storage.getByteArray(key);
    }

    protected void putStorageLong(@Nullable ITabStorage storage, String key, long value) {
        if (null == storage || TextUtils.isEmpty(key)) {
            return;
        }

        storage.putLong(key, value);
    }

    protected void putStorageBytes(@Nullable ITabStorage storage, String key, byte[] value) {
        if (null == storage || TextUtils.isEmpty(key)) {
            return;
        }

        storage.putByteArray(key, value);
    }

    protected void removeStorageValue(@Nullable ITabStorage storage, String key) {
        if (null == storage || TextUtils.isEmpty(key)) {
            return;
        }

        storage.remove(key);
    }

    private void trimStorage(@Nullable ITabStorage storage) {
        if (null == storage) {
            return;
        }

        storage.trim();
    }

    private void lockStorage(@Nullable ITabStorage storage) {
        if (null == storage) {
            return;
        }

        storage.lock();
    }

    void lockDataStorage() {
        lockStorage(dataStorage);
    }

    private void unlockStorage(@Nullable ITabStorage storage) {
        if (null == storage) {
            return;
        }

        storage.unlock();
    }

    void unlockDataStorage() {
        unlockStorage(dataStorage);
    }

    private void clearStorages() {
        if (null != dataStorage) {
            dataStorage.clear();
        }
        if (null != controlStorage) {
            controlStorage.clear();
        }
    }

    void trimStorages() {
        trimStorage(dataStorage);
        trimStorage(controlStorage);
    }

    /**
     * Resets the memory version to 0, replaces each type map with an empty one, then calls onReset
     * for subclass state.
     */
    private void resetMemoryData() {
        putMemoryDataVersion(0L);
        createDataTypeMaps();
        onReset();
    }

    /**
     * Only the data store is locked around a fetch or a refresh.
     */
    private void beginFetchStorage() {
        lockStorage(dataStorage);
        logInfo("fetchStorageStart");
    }

    private void endFetchStorage() {
        unlockStorage(dataStorage);
        logInfo("fetchStorageEnd");
    }

    /**
     * An initial fetch always proceeds. Otherwise a fetch needs the component in use and a stored
     * version newer than the memory one: memory 5 with storage 7 reloads, while memory 7 with
     * storage 7 or 6 does not.
     */
    private boolean isNeedToFetchStorage(boolean needToInit) {
        if (needToInit) {
            logInfo("isNeedToFetchStorage-----return true by is init fetch");
            return true;
        }

        if (!isInUse()) {
            logInfo("isNeedToFetchStorage-----return false by is not using");
            return false;
        }

        long memoryDataVersion = getMemoryDataVersion();
        long storageDataVersion = getStorageDataVersion();
        if (memoryDataVersion >= storageDataVersion) {
            logInfo("isNeedToFetchStorage-----return false by storageDataVersion not upgrade, " +
                    "memoryDataVersion = " + memoryDataVersion + ", storageDataVersion = " + storageDataVersion);
            return false;
        }
        logInfo("isNeedToFetchStorage-----return true by storageDataVersion had upgrade, " +
                "memoryDataVersion = " + memoryDataVersion + ", storageDataVersion = " + storageDataVersion);
        return true;
    }

    private void fetchStorageDataVersion() {
        long dataVersion = getStorageDataVersion();
        logInfo("fetchStorageDataVersion-----storageDataVersion = " + dataVersion);
        putMemoryDataVersion(dataVersion);
    }

    protected abstract void onDataVersionFetched(long version);

    protected abstract void onMemoryDataLoaded(boolean isInit, ConcurrentHashMap<DataKey, Data> memoryDataMap);

    protected abstract void loadStorageData();

    protected abstract void onControlInfoLoaded(ControlInfo controlInfo);

    protected abstract void loadControlInfo();

    /**
     * Copies the version first, then loads data and control info, all while the data store is
     * locked. The finally block unlocks it even if a load throws. Returns whether a load happened.
     */
    synchronized boolean fetchStorage(boolean isInit) {
        boolean isFetched = false;
        beginFetchStorage();
        try {
            if (isNeedToFetchStorage(isInit)) {
                logInfo("fetchStorage-----is need to fetch");

                fetchStorageDataVersion();
                loadStorageData();
                loadControlInfo();

                isFetched = true;
            } else {
                logInfo("fetchStorage-----return by is not need");
            }
        } finally {
            endFetchStorage();
        }
        return isFetched;
    }

    /**
     * Marks init as used, so a later initUse will not load the now empty stores. It then clears
     * both stores and resets memory under the data-store lock. Locks are taken in the same order
     * as in initUse: this, then useStateFlags.
     */
    synchronized void refreshStorage() {
        synchronized (useStateFlags) {
            if (!useStateFlags.isInitUsed()) {
                useStateFlags.setInitUsed();
            }
        }

        beginFetchStorage();
        try {
            clearStorages();
            resetMemoryData();
        } finally {
            endFetchStorage();
        }
    }

    /**
     * True only after initUse and startUse and before stopUse. No flag is ever cleared, so a
     * stopped component stays out of use.
     */
    protected boolean isInUse() {
        return useStateFlags.isAvailable();
    }

    /**
     * Returns null outside the in-use window, so callers must check before firing events.
     */
    @Nullable
    protected EventManager getEventManager() {
        return isInUse() ? eventManager : null;
    }

    /**
     * Runs once: the fetch happens before the flag is set, and both locks are held, so a
     * concurrent initUse waits and then returns without fetching again. If fetchStorage throws,
     * the flag stays unset and a later call retries.
     */
    synchronized void initUse() {
        synchronized (useStateFlags) {
            if (useStateFlags.isInitUsed()) {
                logInfo("initUse-----return by isCalledInitUse");
                return;
            }

            fetchStorage(true);
            useStateFlags.setInitUsed();
            logInfo("initUse-----finish");
        }
    }

    /**
     * Only sets the flag and loads no data. Called before initUse, it still leaves isInUse false
     * until initUse runs.
     */
    void startUse() {
        synchronized (useStateFlags) {
            if (useStateFlags.isStartUsed()) {
                logInfo("startUse-----return by isCalledStartUse");
                return;
            }

            useStateFlags.setStartUsed();
            logInfo("startUse-----finish");
        }
    }

    /**
     * The stop is permanent, because nothing here clears the stop flag.
     */
    void stopUse() {
        synchronized (useStateFlags) {
            if (useStateFlags.isStopUsed()) {
                logInfo("stopUse-----return by isCalledStopUse");
                return;
            }

            useStateFlags.setStopUsed();
            logInfo("stopUse-----finish");
        }
    }

    @NonNull
    protected abstract String getLogTag();

    /**
     * Drops the message when no logger was injected. Each line carries environment, app id, user
     * id and guid from the setting.
     */
    protected void logInfo(String message) {
        if (null == this.logger) {
            return;
        }
        this.logger.i(getLogTag(), ByteUtils.buildLogMessage(
                setting.getEnvironment(),
                setting.getAppId(),
                setting.getUserId(),
                setting.getGuid(),
                message));
    }
}
