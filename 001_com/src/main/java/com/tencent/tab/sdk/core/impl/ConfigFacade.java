/*
 * Public ITabConfig entry point holding a ConfigComponent through TabComponentHolder.
 * createComponent builds the component from the setting and injector. Each interface method hands
 * its arguments unchanged to that component, which routes them to its data manager or event
 * manager.
 */
package com.tencent.tab.sdk.core.impl;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.tab.sdk.core.export.api.ITabConfig;
import com.tencent.tab.sdk.core.export.listener.ITabConfigEventListener;
import com.tencent.tab.sdk.core.export.listener.ITabConfigInfoListener;
import com.tencent.tab.sdk.core.export.listener.ITabRefreshListener;

import org.json.JSONArray;
import org.json.JSONObject;

final class ConfigFacade
        extends TabComponentHolder<TabConfigParams,TabDependInjector,ConfigDataContext,TabConfigEventType,ConfigEventManager,TabConfigDataType,String,TabConfigInfo,TabConfigControlInfo,ConfigDataStorage,TabConfigDataFetcher,ConfigDataRoller,ConfigDataManager,ConfigComponent>
        implements ITabConfig {
    ConfigFacade(@NonNull TabConfigParams setting, @NonNull TabDependInjector injector) {
        // Setting and injector go to TabComponentHolder; the component field used below is
        // inherited from it, not declared here.
        super(setting, injector);
    }

    @NonNull
    @Override
    protected ConfigComponent createComponent(@NonNull TabConfigParams setting,
            @NonNull TabDependInjector injector) {
        // A new ConfigComponent is built from the setting and injector given to this hook.
        return new ConfigComponent(setting, injector);
    }

    @Nullable
    @Override
    public TabConfigInfo getConfigInfoByKey(@NonNull String key) {
        // The component's result is returned unchanged, including null when it has no info for the
        // key.
        return component.getConfigInfoByKey(key);
    }

    @Nullable
    @Override
    public TabConfigInfo getConfigInfoByKey(@NonNull String key, boolean justFromDisk) {
        return component.getConfigInfoByKey(key, justFromDisk);
    }

    @Override
    public boolean getBoolByKey(@NonNull String key) {
        // The primitive getters add no fallback of their own; the default for an absent key is
        // whatever the component returns.
        return component.getBoolByKey(key);
    }

    @Override
    public int getIntByKey(@NonNull String key) {
        return component.getIntByKey(key);
    }

    @Override
    public float getFloatByKey(@NonNull String key) {
        return component.getFloatByKey(key);
    }

    @Override
    public double getDoubleByKey(@NonNull String key) {
        return component.getDoubleByKey(key);
    }

    @Override
    public long getLongByKey(@NonNull String key) {
        return component.getLongByKey(key);
    }

    @Nullable
    @Override
    public String getStringByKey(@NonNull String key) {
        return component.getStringByKey(key);
    }

    @Nullable
    @Override
    public byte[] getBytesByKey(@NonNull String key) {
        return component.getBytesByKey(key);
    }

    @Nullable
    @Override
    public JSONObject getJSONObjectByKey(@NonNull String key) {
        return component.getJSONObjectByKey(key);
    }

    @Nullable
    @Override
    public JSONArray getJSONArrayByKey(@NonNull String key) {
        return component.getJSONArrayByKey(key);
    }

    @Override
    public boolean reportExpose(@NonNull TabConfigInfo info) {
        // The returned flag is the component's, which in turn comes from the data manager.
        return component.reportExpose(info);
    }

    @Override
    public void refresh(@Nullable ITabRefreshListener listener) {
        // A null listener is allowed and passed through.
        component.refresh(listener);
    }

    @Override
    public void addConfigInfoListener(String key, ITabConfigInfoListener internalConfigInfoListener) {
        // This facade keeps no listener list; registration and removal reach the component's event
        // manager.
        component.addConfigInfoListener(key, internalConfigInfoListener);
    }

    @Override
    public void removeConfigInfoListener(String key, ITabConfigInfoListener internalConfigInfoListener) {
        component.removeConfigInfoListener(key, internalConfigInfoListener);
    }

    @Override
    public void addConfigEventListener(ITabConfigEventListener configEventListener) {
        component.addConfigEventListener(configEventListener);
    }

    @Override
    public void removeConfigEventListener(ITabConfigEventListener configEventListener) {
        component.removeConfigEventListener(configEventListener);
    }
}
