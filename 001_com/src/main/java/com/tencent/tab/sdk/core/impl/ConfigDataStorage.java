/*
 * Keeps config entries in two named storages: one record per config key in the data storage, and a
 * control record plus a data version in the control storage. Stored bytes are decoded with
 * ConfigParser and compared with the in-memory map for ConfigKey. Entries that differ or have
 * vanished go through putData/removeData when the data arrived online, or straight into memory
 * when it came from storage. Every key touched is announced through dispatchInfoChanged. The
 * control object held by the base class is updated here field by field (setAll, resetDefaults,
 * initDefaults) rather than replaced.
 */
package com.tencent.tab.sdk.core.impl;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

final class ConfigDataStorage extends TabStorageComponent<TabConfigParams, TabDependInjector, ConfigDataContext,
        TabConfigEventType, ConfigEventManager, TabConfigDataType, String, TabConfigInfo, TabConfigControlInfo> {
    /**
     * Extra params taken from the config params; may be null. getCachedValue looks a key up here
     * so the decoder gets that value along with the stored bytes.
     */
    @Nullable
    private final Map<String, Object> dataMap;
    /**
     * Passed as the extra argument to every getStorageBytes read of the data storage.
     */
    private static byte[] dataKeyBytes;
    /**
     * Passed with the read of the "control_data" record in loadControlInfo.
     */
    private static byte[] controlKeyBytes;

    ConfigDataStorage(@NonNull TabConfigParams params, @NonNull TabDependInjector dependInjector,
                      @NonNull ConfigDataContext componentContext)
    {
        super(params, dependInjector, componentContext);
        this.dataMap = params.getExtraParams();
    }

    @NonNull
    @Override
    protected Class<TabConfigDataType> getDataTypeClass() {
        return TabConfigDataType.class;
    }

    @NonNull
    @Override
    protected TabConfigControlInfo createControlInfo() {
        return new TabConfigControlInfo();
    }

    @Override
    @NonNull
    protected String getDataStorageName() {
        return "tab_sdk_core_config_data_info";
    }

    @Override
    @NonNull
    protected String getControlStorageName() {
        return "tab_sdk_core_config_control_info";
    }

    @Override
    protected long getStorageDataVersion() {
        // The version sits in the control storage beside the control record, not among the config
        // entries; 0L is the default handed to getStorageLong.
        return getStorageLong(controlStorage, "data_version", 0L);
    }

    @Override
    protected void onDataVersionPut(long dataVersion) {
        putStorageLong(controlStorage, "data_version", dataVersion);
    }

    @Override
    protected boolean isValidDataKey(String key) {
        // Rejects only null and empty keys; loadData and getCachedValue both rely on this check.
        return !TextUtils.isEmpty(key);
    }

    @Nullable
    @Override
    protected TabConfigInfo loadData(TabConfigDataType dataType, String key) {
        // Returns null for an invalid key, for a key with no stored bytes, or when
        // decodeConfigInfo yields null. Unlike loadAllFromStorage, this path leaves bytes that
        // fail to decode in storage.
        if (!isValidDataKey(key)) {
            return null;
        }
        byte[] dataBytes = getStorageBytes(dataStorage, key, dataKeyBytes);
        if (dataBytes == null) {
            return null;
        }
        // The extra-params value for the same key goes to the decoder together with the bytes.
        return ConfigParser.decodeConfigInfo(dataBytes, getCachedValue(key));
    }

    @Override
    protected void onDataPut(TabConfigInfo configInfo) {
        // Skips null infos, empty keys and infos that fail to encode; dispatchInfoChanged runs
        // only after the bytes have been written.
        if (configInfo == null) {
            return;
        }

        String key = configInfo.getKey();
        if (TextUtils.isEmpty(key)) {
            return;
        }

        byte[] infoBytes = ConfigParser.encodeConfigItem(configInfo);
        if (infoBytes == null) {
            return;
        }

        // The record is stored under the info's own key, giving one storage entry per config key.
        putStorageBytes(dataStorage, key, infoBytes);
        dispatchInfoChanged(key);
    }

    @Override
    protected void onDataRemoved(TabConfigInfo configInfo) {
        // Uses the same guards as onDataPut. Once the key passes them, the storage removal is
        // requested and the change is announced whether or not a record existed.
        if (configInfo == null) {
            return;
        }

        String key = configInfo.getKey();
        if (TextUtils.isEmpty(key)) {
            return;
        }

        removeStorageValue(dataStorage, key);
        dispatchInfoChanged(key);
    }

    protected boolean isReportEnabled() {
        // These three getters read the shared control object, which onControlInfoPut, onReset and
        // loadControlInfo modify rather than replace.
        return ((TabConfigControlInfo) controlInfo).isEnableReport();
    }

    protected int getRollInterval() {
        return ((TabConfigControlInfo) controlInfo).getRollInterval();
    }

    protected int getReportInterval() {
        return ((TabConfigControlInfo) controlInfo).getReportInterval();
    }

    @Override
    protected void onControlInfoPut(TabConfigControlInfo controlInfo) {
        if (controlInfo == null) {
            return;
        }
        // setAll copies all four fields into the existing control object, so anything already
        // holding that object sees the new values; a null argument changes nothing.
        logInfo("updateControlInfo = " + controlInfo.toString());
        ((TabConfigControlInfo) this.controlInfo).setAll(controlInfo.getData(), controlInfo.isEnableReport(),
                controlInfo.getRollInterval(), controlInfo.getReportInterval());
    }

    /**
     * Puts the existing control object back to its defaults.
     */
    @Override
    protected void onReset() {
        ((TabConfigControlInfo) this.controlInfo).resetDefaults();
    }

    @Override
    protected void saveControlInfo(TabConfigControlInfo controlInfo) {
        // If encoding yields null, nothing is written and any earlier "control_data" record stays
        // as it was.
        byte[] configInfoBytes = ConfigParser.encodeControlConfig(controlInfo);
        if (configInfoBytes == null) {
            return;
        }
        putStorageBytes(controlStorage, "control_data", configInfoBytes);
    }

    @Override
    protected void onDataVersionFetched(long dataVersion) {
        // A fetched version is stored through putDataVersion instead of being written to storage
        // here.
        putDataVersion(dataVersion);
    }

    @Override
    protected void onMemoryDataLoaded(boolean forcePull, ConcurrentHashMap memoryInfoList) {
        if (memoryInfoList == null) {
            logInfo("handleResponseData-----responseData null");
            return;
        }

        ConcurrentHashMap<String, TabConfigInfo> currentData =
                getMemoryDataMap(TabConfigDataType.ConfigKey);
        if (currentData == null) {
            logInfo("handleResponseData-----oldDataMap null");
            return;
        }

        notifyChanged(true, currentData, memoryInfoList);

        if (forcePull) {
            notifyRemoved(true, currentData, memoryInfoList);
        }
    }

    @Override
    protected void onControlInfoLoaded(TabConfigControlInfo controlInfo) {
        if (controlInfo == null) {
            return;
        }
        // When the loaded info equals the current one the method returns, so putControlInfo runs
        // only if some field differs.
        if (this.controlInfo.equals(controlInfo)) {
            return;
        }
        putControlInfo(controlInfo);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void loadStorageData() {
        // Reloads every stored record and brings memory in line with it offline. Differing entries
        // are put into memory and announced, and memory keys absent from storage are removed and
        // announced. Unlike onMemoryDataLoaded, the removal pass always runs.
        ConcurrentHashMap<String, TabConfigInfo> newDataMap = loadAllFromStorage();
        if (newDataMap == null) {
            logInfo("fetchStorageData-----newDataMap null");
            return;
        }
        logInfo("fetchStorageData-----newDataMap Size = " + newDataMap.size());

        ConcurrentHashMap<String, TabConfigInfo> oldDataMap =
                getMemoryDataMap(TabConfigDataType.ConfigKey);
        if (oldDataMap == null) {
            logInfo("fetchStorageData-----oldDataMap null");
            return;
        }
        logInfo("fetchStorageData-----oldDataMap Size = " + oldDataMap.size());

        notifyChanged(false, oldDataMap, newDataMap);
        notifyRemoved(false, oldDataMap, newDataMap);
    }

    @Override
    protected void loadControlInfo() {
        // With no record, the defaults are applied. A record that exists but will not decode is
        // also deleted, so the next load finds no record and applies the defaults again.
        byte[] controlInfoBytes = getStorageBytes(controlStorage, "control_data", controlKeyBytes);
        if (controlInfoBytes == null) {
            ((TabConfigControlInfo) controlInfo).initDefaults();
            logInfo("fetchStorageControlInfo-----return by controlInfoBytes null");
            return;
        }

        TabConfigControlInfo controlInfo = ConfigParser.decodeControlConfig(controlInfoBytes);
        if (controlInfo == null) {
            ((TabConfigControlInfo) this.controlInfo).initDefaults();
            removeStorageValue(controlStorage, "control_data");
            logInfo("fetchStorageControlInfo-----return by decodeTabConfigControlInfo null");
            return;
        }
        // A decoded record is applied through onControlInfoPut, which logs it and copies its
        // fields into the current control object.
        onControlInfoPut(controlInfo);
    }

    /**
     * Returns null for an invalid key or a null extras map; otherwise returns whatever the extras
     * map holds for the key, which may itself be null.
     */
    private Object getCachedValue(String key) {
        if (!isValidDataKey(key)) {
            return null;
        }
        return dataMap == null ? null : dataMap.get(key);
    }

    /**
     * Walks newData's keys and acts only where the new value is not equal to currentMap's, so keys
     * currentMap lacks count as changes. Online changes go through putData; offline ones are
     * placed in memory and announced here. Example: current {a=1}, new {a=1, b=2} leads to a
     * single action, for b.
     */
    private void notifyChanged(boolean online, ConcurrentHashMap<String, TabConfigInfo> currentMap,
                               ConcurrentHashMap<String, TabConfigInfo> newData)
    {
        if (currentMap == null || newData == null) {
            return;
        }
        Set<String> keySet = newData.keySet();
        if (keySet == null || keySet.isEmpty()) {
            return;
        }
        // Iterating over a copy of the key set keeps the walk fixed while the maps are written
        // during the loop.
        for (String key : new HashSet<>(keySet)) {
            if (TextUtils.isEmpty(key)) {
                continue;
            }
            TabConfigInfo newInfo = newData.get(key);
            if (newInfo == null) {
                continue;
            }

            TabConfigInfo oldInfo = currentMap.get(key);
            // newInfo is non-null at this point, so a missing oldInfo compares unequal and counts
            // as a change.
            if (newInfo.equals(oldInfo)) {
                continue;
            }

            if (online) {
                putData(TabConfigDataType.ConfigKey, key, newInfo);
            } else {
                putMemoryData(TabConfigDataType.ConfigKey, key, newInfo);
                dispatchInfoChanged(key);
            }
        }
    }

    /**
     * Walks currentMap's keys and acts on each one that newData lacks. Online removals go through
     * removeData; offline ones are dropped from memory and announced here. Example: current {a, b}
     * and new {a} affect only b.
     */
    private void notifyRemoved(boolean online, ConcurrentHashMap<String, TabConfigInfo> currentMap,
                               ConcurrentHashMap<String, TabConfigInfo> newData)
    {
        if (currentMap == null || newData == null) {
            return;
        }
        Set<String> keySet = currentMap.keySet();
        if (keySet == null || keySet.isEmpty()) {
            return;
        }
        // Iterating over a copy matters here because the removals may change currentMap, the map
        // whose keys are being walked.
        for (String key : new HashSet<>(keySet)) {
            if (TextUtils.isEmpty(key)) {
                continue;
            }
            if (!newData.containsKey(key)) {
                if (online) {
                    removeData(TabConfigDataType.ConfigKey, key);
                } else {
                    removeMemoryData(TabConfigDataType.ConfigKey, key);
                    dispatchInfoChanged(key);
                }
            }
        }
    }

    @NonNull
    private ConcurrentHashMap<String, TabConfigInfo> loadAllFromStorage() {
        // Never returns null; an empty storage yields an empty map.
        ConcurrentHashMap<String, TabConfigInfo> dataMap = new ConcurrentHashMap<>();

        String[] storageAllKeys = getAllStorageKeys(dataStorage);
        if (storageAllKeys == null || storageAllKeys.length <= 0) {
            logInfo("loadStorageData-----return by storageAllKeys empty");
            return dataMap;
        }
        logInfo("loadStorageData-----storageAllKeys length = " + storageAllKeys.length);

        for (String dataKey : storageAllKeys) {
            if (TextUtils.isEmpty(dataKey)) {
                continue;
            }

            byte[] dataBytes = getStorageBytes(dataStorage, dataKey, dataKeyBytes);
            if (dataBytes == null) {
                continue;
            }

            // Records that fail to decode, or that decode without a key, are deleted from storage
            // as soon as they are found, so later loads no longer see them.
            TabConfigInfo configInfo = ConfigParser.decodeConfigInfo(dataBytes, getCachedValue(dataKey));
            if (configInfo == null) {
                removeStorageValue(dataStorage, dataKey);
                logInfo("loadStorageData-----decodeConfigInfo null, dataKey = " + dataKey);
                continue;
            }

            String configInfoKey = configInfo.getKey();
            if (TextUtils.isEmpty(configInfoKey)) {
                removeStorageValue(dataStorage, dataKey);
                logInfo("loadStorageData-----configInfoKey empty, dataKey = " + dataKey);
                continue;
            }

            // The map is keyed by the decoded info's key, not the storage key. If two records
            // decode to the same key, the one read last wins.
            dataMap.put(configInfoKey, configInfo);
        }

        return dataMap;
    }

    @NonNull
    @Override
    protected String getLogTag() {
        return "TabConfigDataStorage";
    }

    /**
     * Returns early for an empty key, for a key that containsFixedAfterHitKey reports under
     * ConfigKey, or when there is no event manager. Otherwise the key goes to the event manager,
     * which queues the notice only if that key has listeners.
     */
    void dispatchInfoChanged(String key) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        // the component context may suppress change notifications for this key
        if (((ConfigDataContext) componentContext).containsFixedAfterHitKey(TabConfigDataType.ConfigKey, key)) {
            return;
        }
        ConfigEventManager eventManager = (ConfigEventManager) getEventManager();
        if (eventManager == null) {
            return;
        }
        eventManager.notifyInfoChanged(key);
    }
}
