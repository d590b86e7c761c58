/*
 * Immutable SDK settings collected by a builder. The private constructor normalizes the values:
 * unset strings become empty strings, a null environment becomes the default environment, and a
 * non-positive timeout becomes 15. The module type and the per-module settings are copied
 * unchanged. TabSDK reads the module type to decide which components to create, and reads the
 * other fields to build their parameters. All getters are package-private except getSceneId.
 */
package com.tencent.tab.sdk.core.impl;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.tab.sdk.core.export.config.TabEnvironment;
import com.tencent.tab.sdk.core.export.config.TabModuleType;

public final class TabSDKSetting {
    private static final TabModuleType DEFAULT_TAB_MODULE_TYPE = TabModuleType.All;
    /**
     * A null per-module setting makes TabSDK fill that module's parameters from DefaultValues.
     */
    private static final TabSDKToggleSetting DEFAULT_TAB_SDK_TOGGLE_SETTING = null;
    private static final TabSDKConfigSetting DEFAULT_TAB_SDK_CONFIG_SETTING = null;
    @NonNull
    private final String mAppId;
    @NonNull
    private final String mAppKey;
    @Nullable
    private final String mSceneId;
    @Nullable
    private final String mGuid;
    /**
     * 环境，未设置时使用默认环境
     */
    @NonNull
    private final TabEnvironment mEnvironment;
    /**
     * 请求的超时时间, 默认是15
     */
    private final int mRequestTimeout;

    /**
     * 设置TAB模块类型，默认是{@link TabModuleType#All}，表示所有类型，Toggle类型或者Config类型
     */
    @NonNull
    private final TabModuleType mTabModuleType;
    /**
     * Toggle模块的TabSDKToggleSetting设置
     */
    @Nullable
    private final TabSDKToggleSetting mTabSDKToggleSetting;
    /**
     * Config模块的TabSDKConfigSetting设置
     */
    @Nullable
    private final TabSDKConfigSetting mTabSDKConfigSetting;

    private TabSDKSetting(@NonNull TabSDKSettingBuilder builder) {
        // Both null and "" become "", so the factory's emptiness check on the app id rejects
        // either one.
        mAppId = TextUtils.isEmpty(builder.appId) ? "" : builder.appId;
        mAppKey = TextUtils.isEmpty(builder.appKey) ? "" : builder.appKey;
        // After construction the scene id is never null; null and "" are both stored as "".
        mSceneId = TextUtils.isEmpty(builder.sceneId) ? "" : builder.sceneId;
        // Like the scene id, the guid is stored as "" rather than null when unset.
        mGuid = TextUtils.isEmpty(builder.guid) ? "" : builder.guid;
        mEnvironment = builder.environment == null ? DefaultValues.DEFAULT_ENVIRONMENT : builder.environment;
        // Example: 0 or -3 becomes 15, while 30 stays 30.
        mRequestTimeout = builder.requestTimeout <= 0 ? 15 : builder.requestTimeout;
        // Not normalized, so a null passed to setTabModuleType survives here and TabSDK then
        // creates no component.
        mTabModuleType = builder.tabModuleType;
        // Used by TabSDK only when the module type includes toggles.
        mTabSDKToggleSetting = builder.tabSDKToggleSetting;
        // Used by TabSDK only when the module type includes config.
        mTabSDKConfigSetting = builder.tabSDKConfigSetting;
    }

    /**
     * 应用ID信息
     */
    @NonNull
    String getAppId() {
        return mAppId;
    }

    /**
     * 接入方的identifier标识
     */
    @NonNull
    String getAppKey() {
        return mAppKey;
    }

    /**
     * Tab场景ID
     */
    @Nullable
    public String getSceneId() {
        return mSceneId;
    }

    /**
     * Tab用户唯一标识
     * @return 用户唯一标识
     */
    @Nullable
    String getGuid() {
        return mGuid;
    }

    /**
     * Tab所接入环境
     * @return 环境类型
     */
    @NonNull
    TabEnvironment getEnvironment() {
        return mEnvironment;
    }

    /**
     * 请求的超时时间
     * @return 超时时间
     */
    int getRequestTimeout() {
        return mRequestTimeout;
    }

    /**
     * 获得需要接入的TAB模块类型
     * @return 模块类型
     */
    @NonNull
    TabModuleType getTabModuleType() {
        return mTabModuleType;
    }

    /**
     * 获取TAB Toggle模块的参数
     * @return Toggle模块设置
     */
    @Nullable
    TabSDKToggleSetting getTabSDKToggleSetting() {
        return mTabSDKToggleSetting;
    }

    /**
     * 获取TAB Config模块的参数
     * @return Config模块设置
     */
    @Nullable
    TabSDKConfigSetting getTabSDKConfigSetting() {
        return mTabSDKConfigSetting;
    }

    public static final class TabSDKSettingBuilder {
        @Nullable
        private String appId;
        @Nullable
        private String appKey;
        @Nullable
        private String guid;
        @Nullable
        private TabEnvironment environment;
        /**
         * An int that starts at 0, so leaving it unset yields 15 after normalization.
         */
        private int requestTimeout;

        @Nullable
        private String sceneId;
        /**
         * Starts as All, so a builder that never sets a module type gets both modules.
         */
        @NonNull
        private TabModuleType tabModuleType = DEFAULT_TAB_MODULE_TYPE;
        @Nullable
        private TabSDKToggleSetting tabSDKToggleSetting = DEFAULT_TAB_SDK_TOGGLE_SETTING;
        @Nullable
        private TabSDKConfigSetting tabSDKConfigSetting = DEFAULT_TAB_SDK_CONFIG_SETTING;

        /**
         * 设置应用ID信息，不能为空
         */
        public TabSDKSettingBuilder setAppId(@NonNull String appId) {
            // Accepted as is; an empty value is turned into "" only later, in the TabSDKSetting
            // constructor.
            this.appId = appId;
            return this;
        }

        /**
         * 设置接入方的identifier标识
         */
        public TabSDKSettingBuilder setAppKey(@NonNull String appKey) {
            this.appKey = appKey;
            return this;
        }

        /**
         * 设置Tab场景ID，可为空
         */
        public TabSDKSettingBuilder setSceneId(@Nullable String sceneId) {
            this.sceneId = sceneId;
            return this;
        }

        /**
         * 设置Tab用户唯一标识，可为空
         * @param guid 用户唯一标识
         * @return builder
         */
        public TabSDKSettingBuilder setGuid(@Nullable String guid) {
            this.guid = guid;
            return this;
        }

        /**
         * 设置Tab所接入环境，未设置时使用默认环境
         * @param environment 环境类型
         * @return builder
         */
        public TabSDKSettingBuilder setEnvironment(@Nullable TabEnvironment environment) {
            this.environment = environment;
            return this;
        }

        /**
         * 设置请求的超时时间，未设置默认为15
         * @param requestTimeout 超时时间
         * @return builder
         */
        public TabSDKSettingBuilder setRequestTimeout(int requestTimeout) {
            this.requestTimeout = requestTimeout;
            return this;
        }

        /**
         * 设置TAB模块类型，根据需要设置所仅需的模块类型
         * @param moduleType 模块类型
         * @return builder
         */
        public TabSDKSettingBuilder setTabModuleType(@NonNull TabModuleType moduleType) {
            // A null argument is stored and later leads TabSDK to create no module at all.
            this.tabModuleType = moduleType;
            return this;
        }

        /**
         * 设置TAB Toggle模块的参数，不需要时可不设置，模块不需要时此设置不会生效
         * @param tabSDKToggleSetting Toggle模块设置
         * @return builder
         */
        public TabSDKSettingBuilder setTabSDKToggleSetting(@Nullable TabSDKToggleSetting tabSDKToggleSetting) {
            // Stored by reference; TabSDK reads it only if the toggle module is created.
            this.tabSDKToggleSetting = tabSDKToggleSetting;
            return this;
        }

        /**
         * 设置TAB Config模块的参数，不需要时可不设置，模块不需要时此设置不会生效
         * @param tabSDKConfigSetting Config模块设置
         * @return builder
         */
        public TabSDKSettingBuilder setTabSDKConfigSetting(@Nullable TabSDKConfigSetting tabSDKConfigSetting) {
            // Stored by reference; TabSDK reads it only if the config module is created.
            this.tabSDKConfigSetting = tabSDKConfigSetting;
            return this;
        }

        /**
         * 创建新的TabSDKSetting实例
         */
        public TabSDKSetting build() {
            // Each call builds a new setting from the builder's current values, so one builder can
            // produce several settings.
            return new TabSDKSetting(this);
        }
    }
}
