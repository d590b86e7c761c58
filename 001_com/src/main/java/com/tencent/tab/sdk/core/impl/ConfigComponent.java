/*
 * Config-domain component that fills the generic TabComponent base with config types. Its
 * overridden hooks build the context and data manager and produce params with a guid or
 * environment applied. The ITabConfig methods then route value reads, exposure reports and refresh
 * to the data manager, and listener registration to the event manager.
 */
package com.tencent.tab.sdk.core.impl;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.tab.sdk.core.export.api.ITabConfig;
import com.tencent.tab.sdk.core.export.config.TabEnvironment;
import com.tencent.tab.sdk.core.export.listener.ITabConfigEventListener;
import com.tencent.tab.sdk.core.export.listener.ITabConfigInfoListener;
import com.tencent.tab.sdk.core.export.listener.ITabRefreshListener;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 配置域、组件对象，联系各层，组合使用
 * <p>1. 对外提供操作接口
 * <p>2. 联系各层，组合使用
 */
final class ConfigComponent extends TabComponent<
        TabConfigParams,
        TabDependInjector,
        ConfigDataContext,
        TabConfigEventType,
        ConfigEventManager,
        TabConfigDataType,
        String,
        TabConfigInfo,
        TabConfigControlInfo,
        ConfigDataStorage,
        TabConfigDataFetcher,
        ConfigDataRoller,
        ConfigDataManager>
        implements ITabConfig {

    public ConfigComponent(@NonNull TabConfigParams setting,
            @NonNull TabDependInjector injector) {
        // Setting and injector go straight to the TabComponent base; this class declares no state
        // of its own.
        super(setting, injector);
    }

    @NonNull
    @Override
    protected ConfigDataContext createComponentContext(
            @NonNull TabConfigParams setting,
            @NonNull TabDependInjector injector) {
        // The context gets the same setting and injector as the component; as a ConfigDataContext
        // it also creates the ConfigEventManager.
        return new ConfigDataContext(setting, injector);
    }

    /**
     * Returns the params the builder produces from setting and guid. guid may be null.
     */
    @NonNull
    @Override
    protected TabConfigParams applyGuid(@NonNull TabConfigParams setting,
            @Nullable String guid) {
        // A fresh builder is made on every call, so no builder state carries over from one guid
        // change to the next.
        return new TabConfigParams.TabConfigParamsBuilder().copyWithGuid(setting, guid);
    }

    @NonNull
    @Override
    protected TabConfigParams applyEnvironment(@NonNull TabConfigParams setting,
            @Nullable TabEnvironment environment) {
        // Same pattern as applyGuid, with a new builder per call; a null environment is passed on
        // unchanged.
        return new TabConfigParams.TabConfigParamsBuilder().copyWithEnvironment(setting, environment);
    }

    @NonNull
    @Override
    protected TabConfigParams prepareSetting(@NonNull TabConfigParams setting) {
        // Returns the result of the builder's copyFrom instead of handing back the argument
        // itself.
        return new TabConfigParams.TabConfigParamsBuilder().copyFrom(setting);
    }

    @NonNull
    @Override
    protected ConfigDataManager createDataManager(@NonNull TabConfigParams setting,
            @NonNull TabDependInjector injector,
            @NonNull ConfigDataContext context) {
        // The data manager gets the context along with the setting and injector; every ITabConfig
        // read below reaches it through getDataManager().
        return new ConfigDataManager(setting, injector, context);
    }

    @NonNull
    @Override
    protected String getLogTag() {
        // Kept separate from the context's "TabConfigComponentContext" so log lines show which
        // layer wrote them.
        return "TabConfigComponent";
    }

    //---------------------------- ITabConfig Begin ------------------------------->>>
    @Nullable
    @Override
    public TabConfigInfo getConfigInfoByKey(@NonNull String key) {
        // Single-argument form; where the value comes from is decided in ConfigDataManager.
        return getDataManager().getConfigInfoByKey(key);
    }

    @Nullable
    @Override
    public TabConfigInfo getConfigInfoByKey(@NonNull String key, boolean justFromDisk) {
        // justFromDisk is passed through unchanged; this layer adds no logic of its own.
        return getDataManager().getConfigInfoByKey(key, justFromDisk);
    }

    @Override
    public boolean getBoolByKey(@NonNull String key) {
        // The typed getters all pass the key unchanged. What they return for a missing key, or for
        // a value of another type, is decided by the data manager and not here.
        return getDataManager().getBoolByKey(key);
    }

    @Override
    public int getIntByKey(@NonNull String key) {
        return getDataManager().getIntByKey(key);
    }

    @Override
    public float getFloatByKey(@NonNull String key) {
        return getDataManager().getFloatByKey(key);
    }

    @Override
    public double getDoubleByKey(@NonNull String key) {
        return getDataManager().getDoubleByKey(key);
    }

    @Override
    public long getLongByKey(@NonNull String key) {
        return getDataManager().getLongByKey(key);
    }

    @Nullable
    @Override
    public String getStringByKey(@NonNull String key) {
        // The object-typed getters may return null, while the primitive ones above must always
        // yield some value.
        return getDataManager().getStringByKey(key);
    }

    @Nullable
    @Override
    public byte[] getBytesByKey(@NonNull String key) {
        return getDataManager().getBytesByKey(key);
    }

    @Nullable
    @Override
    public JSONObject getJSONObjectByKey(@NonNull String key) {
        return getDataManager().getJSONObjectByKey(key);
    }

    @Nullable
    @Override
    public JSONArray getJSONArrayByKey(@NonNull String key) {
        return getDataManager().getJSONArrayByKey(key);
    }

    @Override
    public boolean reportExpose(@NonNull TabConfigInfo clientInfo) {
        // The boolean result comes straight from the data manager.
        return getDataManager().reportExpose(clientInfo);
    }

    @Override
    public void refresh(@Nullable ITabRefreshListener listener) {
        // The listener may be null and is passed through as is.
        getDataManager().refresh(listener);
    }

    @Override
    public void addConfigInfoListener(String key, ITabConfigInfoListener internalConfigInfoListener) {
        // Listener calls go to the event manager rather than the data manager. Listeners here are
        // tied to one key; addConfigEventListener registers listeners without a key.
        getEventManager().addConfigInfoListener(key, internalConfigInfoListener);
    }

    @Override
    public void removeConfigInfoListener(String key,
            ITabConfigInfoListener internalConfigInfoListener) {
        getEventManager().removeConfigInfoListener(key, internalConfigInfoListener);
    }

    @Override
    public void addConfigEventListener(ITabConfigEventListener itabConfigEventListener) {
        getEventManager().addConfigEventListener(itabConfigEventListener);
    }

    @Override
    public void removeConfigEventListener(ITabConfigEventListener itabConfigEventListener) {
        getEventManager().removeConfigEventListener(itabConfigEventListener);
    }
    //---------------------------- ITabConfig End -------------------------------<<<
}
