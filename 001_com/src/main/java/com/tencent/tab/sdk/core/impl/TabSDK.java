/*
 * Builds and drives a toggle component and a config component. The setting's module type picks
 * which of the two exist, and they are created once in the constructor. Each component gets a
 * parameter object translated from TabSDKSetting and its optional per-module setting, with
 * DefaultValues filling in when that per-module setting is absent. Every later lifecycle or
 * parameter call is passed on to whichever components exist, toggle first and then config. A
 * component that was never created turns those calls into no-ops for it and makes its getter
 * return null. The constructor is package-private, and in the shown code TabSDKAbstractFactory
 * creates instances.
 */
package com.tencent.tab.sdk.core.impl;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.tab.sdk.core.export.api.ITabConfig;
import com.tencent.tab.sdk.core.export.api.ITabToggle;
import com.tencent.tab.sdk.core.export.config.TabEnvironment;
import com.tencent.tab.sdk.core.export.config.TabModuleType;
import com.tencent.tab.sdk.core.export.listener.ITabRefreshListener;

import java.util.Map;
import java.util.Set;

public final class TabSDK {
    @NonNull
    private final TabSDKSetting mSetting;
    @NonNull
    private final TabDependInjector mDependInjector;
    /**
     * Assigned only from createImpl during construction. It stays null when the module type is
     * Config or null.
     */
    @Nullable
    private TabToggleImpl mToggleImpl;
    /**
     * Assigned only from createImpl during construction. It stays null when the module type is
     * Toggle or null.
     */
    @Nullable
    private ConfigFacade mConfigImpl;

    TabSDK(@NonNull TabSDKSetting setting, @NonNull TabDependInjector dependInjector) {
        mSetting = setting;
        mDependInjector = dependInjector;
        // Must run after both fields above are set, because the generate methods read mSetting and
        // each component receives mDependInjector.
        createImpl();
    }

    private void createImpl() {
        TabModuleType tabModuleType = mSetting.getTabModuleType();
        // A null module type creates neither component, so every public method below does nothing
        // and both getters return null.
        if (tabModuleType == null) {
            return;
        }
        switch (tabModuleType) {
            case Toggle:
                createToggleImpl();
                break;
            case Config:
                createConfigImpl();
                break;
            // All, and any value not listed, creates both components.
            case All:
            default:
                createAllImpl();
                break;
        }
    }

    private void createAllImpl() {
        createToggleImpl();
        createConfigImpl();
    }

    private void createToggleImpl() {
        mToggleImpl = new TabToggleImpl(generateTabToggleComponentSetting(mSetting), mDependInjector);
    }

    private void createConfigImpl() {
        mConfigImpl = new ConfigFacade(generateTabConfigComponentSetting(mSetting), mDependInjector);
    }

    /**
     * The builder is filled from differently named settings: app key into business id, scene id
     * into user id, initiativeUpdate into auto refresh, autoReport into force refresh, autoPoll
     * into cache enabled, fixed-after-hit keys into whitelist, profiles into headers, model params
     * into queries and extra params into extras. For example, with no toggle setting the result
     * has auto refresh true, force refresh false, cache enabled true and the DefaultValues
     * collections.
     */
    @NonNull
    private ToggleDataParams generateTabToggleComponentSetting(@NonNull TabSDKSetting setting) {
        TabSDKToggleSetting tabSDKToggleSetting = setting.getTabSDKToggleSetting();
        // Defaults apply only when the whole toggle setting is absent. If the setting exists but
        // one of its getters returns null, that null is passed into the builder unchanged.
        boolean initiativeUpdate = tabSDKToggleSetting == null ? true : tabSDKToggleSetting.isInitiativeUpdate();
        boolean autoReport = tabSDKToggleSetting == null ? false : tabSDKToggleSetting.isAutoReport();
        boolean autoPoll = tabSDKToggleSetting == null ? true : tabSDKToggleSetting.isAutoPoll();
        Set<String> fixedAfterHitKeys = tabSDKToggleSetting == null ? DefaultValues.DEFAULT_WHITELIST : tabSDKToggleSetting.getFixedAfterHitKeys();
        Map<String, String> profiles = tabSDKToggleSetting == null ? DefaultValues.DEFAULT_HEADERS : tabSDKToggleSetting.getProfiles();
        Map<String, String> modelParams = tabSDKToggleSetting == null ? DefaultValues.DEFAULT_QUERIES : tabSDKToggleSetting.getModelParams();
        Map<String, String> extraParams = tabSDKToggleSetting == null ? DefaultValues.DEFAULT_EXTRAS : tabSDKToggleSetting.getExtraParams();
        Set<String> defaultToggleOnKeys = tabSDKToggleSetting == null ? DefaultValues.DEFAULT_KEYS
                : tabSDKToggleSetting.getDefaultToggleOnKeys();
        return new ToggleDataParams.Builder()
                .setAppId(setting.getAppId())
                .setBusinessId(setting.getAppKey())
                .setUserId(setting.getSceneId())
                .setGuid(setting.getGuid())
                .setEnvironment(setting.getEnvironment())
                .setTimeout(setting.getRequestTimeout())
                .setAutoRefresh(initiativeUpdate)
                .setForceRefresh(autoReport)
                .setCacheEnabled(autoPoll)
                .setWhitelist(fixedAfterHitKeys)
                .setHeaders(profiles)
                .setQueries(modelParams)
                .setExtras(extraParams)
                .setKeys(defaultToggleOnKeys)
                .build();
    }

    /**
     * Mirrors the toggle translation field for field. The one difference is the last entry:
     * default config values go into the builder's extra params instead of keys.
     */
    @NonNull
    private TabConfigParams generateTabConfigComponentSetting(@NonNull TabSDKSetting setting) {
        TabSDKConfigSetting tabSDKConfigSetting = setting.getTabSDKConfigSetting();
        boolean initiativeUpdate = tabSDKConfigSetting == null ? true : tabSDKConfigSetting.isInitiativeUpdate();
        boolean autoReport = tabSDKConfigSetting == null ? false : tabSDKConfigSetting.isAutoReport();
        boolean autoPoll = tabSDKConfigSetting == null ? true : tabSDKConfigSetting.isAutoPoll();
        Set<String> fixedAfterHitKeys = tabSDKConfigSetting == null ? DefaultValues.DEFAULT_WHITELIST : tabSDKConfigSetting.getFixedAfterHitKeys();
        Map<String, String> profiles = tabSDKConfigSetting == null ? DefaultValues.DEFAULT_HEADERS : tabSDKConfigSetting.getProfiles();
        Map<String, String> modelParams = tabSDKConfigSetting == null ? DefaultValues.DEFAULT_QUERIES : tabSDKConfigSetting.getModelParams();
        Map<String, String> extraParams = tabSDKConfigSetting == null ? DefaultValues.DEFAULT_EXTRAS : tabSDKConfigSetting.getExtraParams();
        // As with the toggle keys, EMPTY_EXTRA_PARAMS is used only when no config setting was
        // given at all, not when its map is null.
        Map<String, Object> defaultConfigValues = tabSDKConfigSetting == null ? DefaultValues.EMPTY_EXTRA_PARAMS
                : tabSDKConfigSetting.getDefaultConfigValues();
        return new TabConfigParams.TabConfigParamsBuilder()
                .setAppId(setting.getAppId())
                .setBusinessId(setting.getAppKey())
                .setUserId(setting.getSceneId())
                .setGuid(setting.getGuid())
                .setEnvironment(setting.getEnvironment())
                .setTimeout(setting.getRequestTimeout())
                .setAutoRefresh(initiativeUpdate)
                .setForceRefresh(autoReport)
                .setCacheEnabled(autoPoll)
                .setWhitelist(fixedAfterHitKeys)
                .setHeaders(profiles)
                .setQueries(modelParams)
                .setExtras(extraParams)
                .setExtraParams(defaultConfigValues)
                .build();
    }

    private synchronized void setAllModelParam(String key, String value) {
        setToggleModelParam(key, value);
        setConfigModelParam(key, value);
    }

    /**
     * The public setModelParam reaches a component through this method as putExtraParam.
     */
    private synchronized void setToggleModelParam(String key, String value) {
        if (mToggleImpl != null) {
            mToggleImpl.putExtraParam(key, value);
        }
    }

    private synchronized void setConfigModelParam(String key, String value) {
        if (mConfigImpl != null) {
            mConfigImpl.putExtraParam(key, value);
        }
    }

    private synchronized void setAllExtraParam(String key, String value) {
        setToggleExtraParam(key, value);
        setConfigExtraParam(key, value);
    }

    /**
     * The public setExtraParam reaches a component through this method as putQueryParam.
     */
    private synchronized void setToggleExtraParam(String key, String value) {
        if (mToggleImpl != null) {
            mToggleImpl.putQueryParam(key, value);
        }
    }

    private synchronized void setConfigExtraParam(String key, String value) {
        if (mConfigImpl != null) {
            mConfigImpl.putQueryParam(key, value);
        }
    }

    private synchronized void setAllProfiles(String key, String value) {
        setToggleProfiles(key, value);
        setConfigProfiles(key, value);
    }

    /**
     * The public setProfiles reaches a component through this method as putHeaderParam.
     */
    private synchronized void setToggleProfiles(String key, String value) {
        if (mToggleImpl != null) {
            mToggleImpl.putHeaderParam(key, value);
        }
    }

    private synchronized void setConfigProfiles(String key, String value) {
        if (mConfigImpl != null) {
            mConfigImpl.putHeaderParam(key, value);
        }
    }

    /**
     * Returns a fixed literal that does not depend on any setting.
     */
    @NonNull
    public String getSDKVersion() {
        return "3.1.0.7";
    }

    /**
     * Null when the module type excluded the toggle module or was null.
     */
    @Nullable
    public ITabToggle getTabToggle() {
        return mToggleImpl;
    }

    /**
     * Null when the module type excluded the config module or was null.
     */
    @Nullable
    public ITabConfig getTabConfig() {
        return mConfigImpl;
    }

    /**
     * 启动开关与配置模块，不带回调
     */
    public synchronized void start() {
        start(null, null);
    }

    /**
     * 启动开关与配置模块
     *
     * @param toggleRefreshListener 开关开启/刷新的回调
     * @param configRefreshListener 配置开启/刷新的回调
     */
    public synchronized void start(@Nullable ITabRefreshListener toggleRefreshListener,
                                   @Nullable ITabRefreshListener configRefreshListener) {
        // The toggle component starts before the config component. Each receives only its own
        // listener, so a listener for a missing module is never called.
        if (mToggleImpl != null) {
            mToggleImpl.start(toggleRefreshListener);
        }
        if (mConfigImpl != null) {
            mConfigImpl.start(configRefreshListener);
        }
    }

    /**
     * 刷新
     */
    public void refresh() {
        refresh(null, null);
    }

    /**
     * 刷新
     *
     * @param toggleRefreshListener 开关刷新的回调
     * @param configRefreshListener 配置刷新的回调
     */
    public void refresh(@Nullable ITabRefreshListener toggleRefreshListener,
                        @Nullable ITabRefreshListener configRefreshListener) {
        // Each existing component refreshes with its own listener. A null listener is passed
        // through as is.
        if (mToggleImpl != null) {
            mToggleImpl.refresh(toggleRefreshListener);
        }
        if (mConfigImpl != null) {
            mConfigImpl.refresh(configRefreshListener);
        }
    }

    /**
     * 切换用户
     *
     * @param guid 新用户的标识
     */
    public synchronized void switchGuid(String guid) {
        switchGuid(guid, null, null);
    }

    /**
     * 切换用户
     *
     * @param guid 新用户的标识
     * @param toggleRefreshListener 开关刷新的回调
     * @param configRefreshListener 配置刷新的回调
     */
    public synchronized void switchGuid(String guid, @Nullable ITabRefreshListener toggleRefreshListener,
                                        @Nullable ITabRefreshListener configRefreshListener) {
        // The same guid goes to both components, each with its own listener.
        if (mToggleImpl != null) {
            mToggleImpl.switchGuid(guid, toggleRefreshListener);
        }
        if (mConfigImpl != null) {
            mConfigImpl.switchGuid(guid, configRefreshListener);
        }
    }

    /**
     * 切换环境
     *
     * @param environment 新的环境类型
     */
    public synchronized void switchEnvironment(TabEnvironment environment) {
        switchEnvironment(environment, null, null);
    }

    /**
     * 切换环境
     *
     * @param environment 新的环境类型
     * @param toggleRefreshListener 开关刷新的回调
     * @param configRefreshListener 配置刷新的回调
     */
    public synchronized void switchEnvironment(TabEnvironment environment,
                                               @Nullable ITabRefreshListener toggleRefreshListener,
                                               @Nullable ITabRefreshListener configRefreshListener) {
        // Both existing components switch to the same environment, toggle first.
        if (mToggleImpl != null) {
            mToggleImpl.switchEnvironment(environment, toggleRefreshListener);
        }
        if (mConfigImpl != null) {
            mConfigImpl.switchEnvironment(environment, configRefreshListener);
        }
    }

    public synchronized void setModelParam(TabModuleType type, String key, String value) {
        // A null type changes nothing. All, and any value not listed, writes the pair into both
        // components.
        if (type == null) {
            return;
        }
        switch (type) {
            case Toggle:
                setToggleModelParam(key, value);
                break;
            case Config:
                setConfigModelParam(key, value);
                break;
            case All:
            default:
                setAllModelParam(key, value);
                break;
        }
    }

    public synchronized void setExtraParam(TabModuleType type, String key, String value) {
        if (type == null) {
            return;
        }
        // Routing follows the same choice of Toggle, Config or both as setModelParam.
        switch (type) {
            case Toggle:
                setToggleExtraParam(key, value);
                break;
            case Config:
                setConfigExtraParam(key, value);
                break;
            case All:
            default:
                setAllExtraParam(key, value);
                break;
        }
    }

    public synchronized void setProfiles(TabModuleType type, String key, String value) {
        if (type == null) {
            return;
        }
        // Routing follows the same choice of Toggle, Config or both as setModelParam.
        switch (type) {
            case Toggle:
                setToggleProfiles(key, value);
                break;
            case Config:
                setConfigProfiles(key, value);
                break;
            case All:
            default:
                setAllProfiles(key, value);
                break;
        }
    }

    /**
     * Asks each existing component to clear its data. The components themselves remain and can
     * still be used.
     */
    public synchronized void clearAllCache() {
        if (mToggleImpl != null) {
            mToggleImpl.clearData();
        }
        if (mConfigImpl != null) {
            mConfigImpl.clearData();
        }
    }
}
