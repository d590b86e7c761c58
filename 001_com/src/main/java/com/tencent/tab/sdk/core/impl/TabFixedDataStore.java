/*
 * For each constant of a data-type enum, stores a map from key to data that has been recorded as
 * hit, and owns the event manager created from the same setting. All inner maps are created in the
 * constructor, so the outer EnumMap never changes afterwards and is read without locking. A single
 * read-write lock covers reads and writes of every inner map. Keys that fail isValidKey are
 * rejected before any map is touched, and updateSetting hands the new setting to the event manager
 * as well.
 */
package com.tencent.tab.sdk.core.impl;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.tab.sdk.core.export.injector.log.ITabLog;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Set;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Tab组件上下文，按数据类型存放已命中数据
 *
 * @param <DataType> 数据类型
 * @param <DataKey>  数据的key
 * @param <Data>     数据
 */
abstract class TabFixedDataStore<Setting extends TabSetting,
                               DependInjector extends TabDependInjector,
                               EventType extends Enum<EventType>,
                               EventManager extends TabEventManager<Setting, DependInjector, EventType>,
                               DataType extends Enum<DataType>,
                               DataKey,
                               Data>
{
    @NonNull
    private Setting setting;
    @NonNull
    private final DependInjector injector;
    @Nullable
    private final ITabLog logger;
    @NonNull
    private final EventManager eventManager;
    @NonNull
    private final Class<DataType> dataTypeClass;
    /**
     * Filled once by initDataTypeMap; after that only its inner maps change.
     */
    @NonNull
    private final EnumMap<DataType, HashMap<DataKey, Data>> dataTypeMap;
    /**
     * Shared by all data types, so a write for one type blocks reads for every other type.
     */
    @NonNull
    private final ReentrantReadWriteLock.ReadLock readLock;
    @NonNull
    private final ReentrantReadWriteLock.WriteLock writeLock;

    /**
     * setting is assigned first because createEventManager receives this.setting;
     * createEventManager and getDataTypeClass run before the subclass constructor body.
     */
    protected TabFixedDataStore(@NonNull Setting setting, @NonNull DependInjector injector)
    {
        this.setting = setting;
        this.injector = injector;
        this.logger = injector.getLogImpl();
        this.eventManager = createEventManager(this.setting, injector);
        this.dataTypeClass = getDataTypeClass();
        this.dataTypeMap = new EnumMap<>(dataTypeClass);
        ReentrantReadWriteLock readWriteLock = new ReentrantReadWriteLock();
        this.readLock = readWriteLock.readLock();
        this.writeLock = readWriteLock.writeLock();
        // Runs after dataTypeClass is set, because EnumSet.allOf needs it.
        initDataTypeMap();
    }

    @NonNull
    protected abstract EventManager createEventManager(@NonNull Setting setting,
                                                       @NonNull DependInjector injector);

    protected abstract boolean isValidKey(DataKey key);

    @NonNull
    protected abstract Class<DataType> getDataTypeClass();

    private void initDataTypeMap()
    {
        // For an enum with no constants the map stays empty, and every lookup below then returns
        // null or false.
        Set<DataType> dataTypes = EnumSet.allOf(dataTypeClass);
        if (dataTypes == null || dataTypes.isEmpty()) {
            logMessage("createFixedAfterHitDataTypeMap-----dataTypes empty");
            return;
        }
        for (DataType dataType : dataTypes) {
            if (dataType == null) {
                logMessage("createFixedAfterHitDataTypeMap-----dataType null");
                continue;
            }
            dataTypeMap.put(dataType, new HashMap<DataKey, Data>());
        }
    }

    /**
     * Returns null only for a null dataType, since each constant got its own map in the
     * constructor.
     */
    private HashMap<DataKey, Data> getDataTypeMap(DataType dataType)
    {
        if (dataType == null) {
            return null;
        }
        return dataTypeMap.get(dataType);
    }

    /**
     * 更新组件上下文
     *
     * @param setting TabSetting
     */
    void updateSetting(@NonNull Setting setting)
    {
        this.setting = setting;
        // Passed on so that the event manager logs and notifies with the same guid and environment
        // as this context.
        eventManager.updateSetting(setting);
        logMessage("updateSetting-----finish");
    }

    @NonNull
    public EventManager getEventManager()
    {
        return eventManager;
    }

    /**
     * 是否包含已命中数据
     *
     * @param key DataKey
     * @return boolean
     */
    boolean containsFixedAfterHitKey(DataType dataType, DataKey key)
    {
        // An invalid key returns before any lock is taken or any map is looked up.
        if (!isValidKey(key)) {
            return false;
        }
        HashMap<DataKey, Data> curDataMap = getDataTypeMap(dataType);
        if (curDataMap == null) {
            logMessage("isContainsFixedAfterHitKey-----fixedAfterHitDataMap null");
            return false;
        }
        readLock.lock();
        try {
            // Tells a key stored with null data apart from a missing key: after
            // putFixedAfterHitData(t, k, null) this returns true while getFixedAfterHitData
            // returns null.
            return curDataMap.containsKey(key);
        } finally {
            readLock.unlock();
        }
    }

    /**
     * 获取已命中数据
     */
    @Nullable
    Data getFixedAfterHitData(DataType dataType, DataKey key)
    {
        if (!isValidKey(key)) {
            return null;
        }
        HashMap<DataKey, Data> curDataMap = getDataTypeMap(dataType);
        if (curDataMap == null) {
            logMessage("getFixedAfterHitData-----fixedAfterHitDataMap null");
            return null;
        }
        readLock.lock();
        try {
            return curDataMap.get(key);
        } finally {
            readLock.unlock();
        }
    }

    /**
     * 存放已命中数据
     */
    void putFixedAfterHitData(DataType dataType,
                              DataKey key,
                              Data data)
    {
        if (!isValidKey(key)) {
            return;
        }
        HashMap<DataKey, Data> curDataMap = getDataTypeMap(dataType);
        if (curDataMap == null) {
            logMessage("putFixedAfterHitData-----fixedAfterHitDataMap null");
            return;
        }
        writeLock.lock();
        try {
            // A second put for the same key replaces the earlier data.
            curDataMap.put(key, data);
        } finally {
            writeLock.unlock();
        }
    }

    @NonNull
    protected abstract String getLogTag();

    protected void logMessage(String message)
    {
        if (logger == null) {
            return;
        }
        logger.i(getLogTag(),
                 ByteUtils.buildLogMessage(setting.getEnvironment(), setting.getAppId(), setting.getUserId(),
                        setting.getGuid(), message));
    }
}
