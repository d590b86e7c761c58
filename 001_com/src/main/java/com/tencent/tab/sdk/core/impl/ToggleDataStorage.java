/*
 * Persists toggle infos and one control info record in two named storages and keeps the in-memory
 * toggle map in step with them. A response from BaseDataManager writes changed toggles to storage,
 * and only a default-version response also deletes toggles it omits. Reloading storage decodes
 * every entry, drops broken ones and applies differences to memory. Every change is announced
 * through the event manager, except for keys that componentContext has fixed after a hit.
 */
package com.tencent.tab.sdk.core.impl;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Data keys are the toggle keys as strings, and each value is a TabToggleInfo.
 */
final class ToggleDataStorage extends TabStorageComponent<ToggleDataParams, TabDependInjector, ToggleComponentContext,
        TabToggleEventType, TabToggleManager, TabToggleDataType, String, TabToggleInfo, ToggleControlInfo> {
    private static byte[] valueSecret;
    private static byte[] controlSecret;

    ToggleDataStorage(@NonNull ToggleDataParams params, @NonNull TabDependInjector injector,
                      @NonNull ToggleComponentContext componentContext) {
        super(params, injector, componentContext);
    }

    /**
     * Writes every entry of newToggles whose value differs from oldToggles. For example, old
     * {a:v1} and new {a:v2, b:v1} write a and b. The storage branch does not notify; the memory
     * branch notifies per key.
     */
    private void updateChangedToggles(boolean isToStorage, ConcurrentHashMap<String, TabToggleInfo> oldToggles,
                                      ConcurrentHashMap<String, TabToggleInfo> newToggles) {
        if (oldToggles == null || newToggles == null) {
            return;
        }
        Set<String> keys = newToggles.keySet();
        if (keys == null || keys.isEmpty()) {
            return;
        }
        // Iterates a snapshot of the keys, so concurrent changes to newToggles do not affect this
        // pass.
        Set<String> dataKeySet = new HashSet<>(keys);
        for (String dataKey : dataKeySet) {
            if (TextUtils.isEmpty(dataKey)) {
                continue;
            }
            TabToggleInfo newToggleInfo = newToggles.get(dataKey);
            if (null == newToggleInfo) {
                continue;
            }
            TabToggleInfo oldToggleInfo = oldToggles.get(dataKey);
            // A key absent from oldToggles gives a null oldToggleInfo, which never equals the new
            // value, so new keys are always written.
            if (!newToggleInfo.equals(oldToggleInfo)) {
                if (isToStorage) {
                    putData(TabToggleDataType.ToggleKey, dataKey, newToggleInfo);
                } else {
                    putMemoryData(TabToggleDataType.ToggleKey, dataKey, newToggleInfo);
                    notifyToggleChanged(dataKey);
                }
            }
        }
    }

    /**
     * Removes keys present in oldToggles but absent from newToggles. For example, old {a,b} and
     * new {a} remove b, from storage when the flag is true and from memory, with a notification,
     * when it is false.
     */
    private void removeMissingToggles(boolean isFromStorage, ConcurrentHashMap<String, TabToggleInfo> oldToggles,
                                      ConcurrentHashMap<String, TabToggleInfo> newToggles) {
        if (oldToggles == null || newToggles == null) {
            return;
        }
        Set<String> keys = oldToggles.keySet();
        if (keys == null || keys.isEmpty()) {
            return;
        }
        Set<String> dataKeySet = new HashSet<>(keys);
        for (String dataKey : dataKeySet) {
            if (TextUtils.isEmpty(dataKey)) {
                continue;
            }
            if (!newToggles.containsKey(dataKey)) {
                if (isFromStorage) {
                    removeData(TabToggleDataType.ToggleKey, dataKey);
                } else {
                    removeMemoryData(TabToggleDataType.ToggleKey, dataKey);
                    notifyToggleChanged(dataKey);
                }
            }
        }
    }

    @NonNull
    private ConcurrentHashMap<String, TabToggleInfo> loadStorageToggleMap() {
        ConcurrentHashMap<String, TabToggleInfo> dataMap = new ConcurrentHashMap<>();
        String[] dataKeys = getAllStorageKeys(dataStorage);
        if (dataKeys == null || dataKeys.length <= 0) {
            logInfo("loadStorageData-----return by storageAllKeys empty");
            return dataMap;
        }
        logInfo("loadStorageData-----storageAllKeys length = " + dataKeys.length);
        for (String dataKey : dataKeys) {
            if (TextUtils.isEmpty(dataKey)) {
                continue;
            }
            byte[] storageBytes = getStorageBytes(dataStorage, dataKey, valueSecret);
            if (storageBytes == null) {
                continue;
            }
            TabToggleInfo toggleInfo = ToggleResponseParser.decodeToggleInfo(storageBytes);
            if (toggleInfo == null) {
                // Entries that fail to decode are deleted from storage, so later loads skip them.
                removeStorageValue(dataStorage, dataKey);
                logInfo("loadStorageData-----decodeToggleInfo null, dataKey = " + dataKey);
                continue;
            }
            String toggleInfoKey = toggleInfo.getKey();
            if (TextUtils.isEmpty(toggleInfoKey)) {
                removeStorageValue(dataStorage, dataKey);
                logInfo("loadStorageData-----toggleInfoKey empty, dataKey = " + dataKey);
                continue;
            }
            // Keyed by the decoded toggle key, not the storage key. If two entries decode to the
            // same key, the later one in dataKeys wins.
            dataMap.put(toggleInfoKey, toggleInfo);
        }
        return dataMap;
    }

    @NonNull
    @Override
    protected Class<TabToggleDataType> getDataTypeClass() {
        return TabToggleDataType.class;
    }

    @NonNull
    @Override
    protected ToggleControlInfo createControlInfo() {
        return new ToggleControlInfo();
    }

    @NonNull
    @Override
    protected String getDataStorageName() {
        return "tab_sdk_core_toggle_data_info";
    }

    @NonNull
    @Override
    protected String getControlStorageName() {
        return "tab_sdk_core_toggle_control_info";
    }

    @Override
    protected long getStorageDataVersion() {
        // Falls back to 0, the value BaseDataManager treats as the default version.
        return getStorageLong(controlStorage, "data_version", 0L);
    }

    @Override
    protected void onDataVersionPut(long dataVersion) {
        putStorageLong(controlStorage, "data_version", dataVersion);
    }

    @Override
    protected boolean isValidDataKey(String dataKey) {
        return !TextUtils.isEmpty(dataKey);
    }

    @Nullable
    @Override
    protected TabToggleInfo loadData(TabToggleDataType dataType, String dataKey) {
        if (!isValidDataKey(dataKey)) {
            return null;
        }
        byte[] storageBytes = getStorageBytes(dataStorage, dataKey, valueSecret);
        if (null == storageBytes) {
            return null;
        }
        return ToggleResponseParser.decodeToggleInfo(storageBytes);
    }

    @Override
    protected void onDataPut(TabToggleInfo toggleInfo) {
        if (null == toggleInfo) {
            return;
        }
        String toggleInfoKey = toggleInfo.getKey();
        if (TextUtils.isEmpty(toggleInfoKey)) {
            return;
        }
        byte[] toggleInfoBytes = ToggleResponseParser.encodeToggleInfo(toggleInfo);
        if (null == toggleInfoBytes) {
            return;
        }
        putStorageBytes(dataStorage, toggleInfoKey, toggleInfoBytes);
        notifyToggleChanged(toggleInfoKey);
    }

    @Override
    protected void onDataRemoved(TabToggleInfo toggleInfo) {
        if (null == toggleInfo) {
            return;
        }
        String toggleInfoKey = toggleInfo.getKey();
        if (TextUtils.isEmpty(toggleInfoKey)) {
            return;
        }
        removeStorageValue(dataStorage, toggleInfoKey);
        notifyToggleChanged(toggleInfoKey);
    }

    protected boolean isControlEnabled() {
        return controlInfo.isEnableReport();
    }

    protected int getControlRate() {
        return controlInfo.getRollInterval();
    }

    protected int getControlVersion() {
        return controlInfo.getReportInterval();
    }

    @Override
    protected void onControlInfoPut(ToggleControlInfo values) {
        if (null == values) {
            return;
        }
        logInfo("updateControlInfo = " + values.toString());
        controlInfo.set(values.getData(), values.isEnableReport(), values.getRollInterval(),
                values.getReportInterval());
    }

    @Override
    protected void onReset() {
        controlInfo.reset();
    }

    @Override
    protected void saveControlInfo(ToggleControlInfo newControlInfo) {
        byte[] controlInfoBytes = ToggleResponseParser.encodeControlInfo(newControlInfo);
        if (null == controlInfoBytes) {
            return;
        }
        putStorageBytes(controlStorage, "control_data", controlInfoBytes);
    }

    @Override
    protected void onDataVersionFetched(long dataVersion) {
        putDataVersion(dataVersion);
    }

    @Override
    protected void onMemoryDataLoaded(boolean isFromDefaultDataVersion, ConcurrentHashMap responseData) {
        if (responseData == null) {
            logInfo("handleResponseData-----responseData null");
            return;
        }
        ConcurrentHashMap<String, TabToggleInfo> oldToggles = getMemoryDataMap(TabToggleDataType.ToggleKey);
        if (oldToggles == null) {
            logInfo("handleResponseData-----oldDataMap null");
            return;
        }
        updateChangedToggles(true, oldToggles, responseData);
        if (isFromDefaultDataVersion) {
            removeMissingToggles(true, oldToggles, responseData);
        }
    }

    @Override
    protected void onControlInfoLoaded(ToggleControlInfo newControlInfo) {
        if (newControlInfo == null) {
            return;
        }
        boolean isControlInfoEqual = controlInfo.equals(newControlInfo);
        if (isControlInfoEqual) {
            return;
        }
        putControlInfo(newControlInfo);
    }

    @Override
    protected void loadStorageData() {
        ConcurrentHashMap<String, TabToggleInfo> newToggles = loadStorageToggleMap();
        if (newToggles == null) {
            logInfo("fetchStorageData-----newDataMap null");
            return;
        }
        logInfo("fetchStorageData-----newDataMap Size = " + newToggles.size());
        ConcurrentHashMap<String, TabToggleInfo> oldToggles = getMemoryDataMap(TabToggleDataType.ToggleKey);
        if (oldToggles == null) {
            logInfo("fetchStorageData-----oldDataMap null");
            return;
        }
        logInfo("fetchStorageData-----oldDataMap Size = " + oldToggles.size());
        updateChangedToggles(false, oldToggles, newToggles);
        removeMissingToggles(false, oldToggles, newToggles);
    }

    @Override
    protected void loadControlInfo() {
        byte[] controlInfoBytes = getStorageBytes(controlStorage, "control_data", controlSecret);
        if (controlInfoBytes == null) {
            controlInfo.setDefaults();
            logInfo("fetchStorageControlInfo-----return by controlInfoBytes null");
            return;
        }
        ToggleControlInfo newControlInfo = ToggleResponseParser.decodeControlInfo(controlInfoBytes);
        if (newControlInfo == null) {
            controlInfo.setDefaults();
            // Undecodable bytes are deleted as well, so the next load falls back to the defaults
            // without decoding them again.
            removeStorageValue(controlStorage, "control_data");
            logInfo("fetchStorageControlInfo-----return by decodeTabToggleControlInfo null");
            return;
        }
        onControlInfoPut(newControlInfo);
    }

    void notifyToggleChanged(String key) {
        // Keys fixed after a hit keep their first value for readers, so no change is announced for
        // them. The event manager is null when not in use, and then nothing is sent.
        if (TextUtils.isEmpty(key) || componentContext.containsFixedAfterHitKey(TabToggleDataType.ToggleKey, key)) {
            return;
        }
        TabToggleManager toggleManager = getEventManager();
        if (toggleManager == null) {
            return;
        }
        toggleManager.notifyToggleInfoChanged(key);
    }

    @NonNull
    @Override
    protected String getLogTag() {
        return "TabToggleDataStorage";
    }
}
