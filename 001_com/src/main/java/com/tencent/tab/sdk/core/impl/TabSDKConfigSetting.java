/*
 * Configuration for the config module: the shared ConfigSettings fields plus an optional map of
 * default config values. TabSDK reads the map and passes it into the config parameters as extra
 * params.
 */
package com.tencent.tab.sdk.core.impl;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Map;

public final class TabSDKConfigSetting extends ConfigSettings {
    @Nullable
    private final Map<String, Object> mDefaultConfigValues;

    private TabSDKConfigSetting(@NonNull TabSDKConfigSetting.TabSDKConfigSettingBuilder builder) {
        super(builder);
        mDefaultConfigValues = builder.defaultConfigValues;
    }

    @Nullable
    Map<String, Object> getDefaultConfigValues() {
        return mDefaultConfigValues;
    }

    public static final class TabSDKConfigSettingBuilder
            extends ConfigSettings.ConfigSettingsBuilder<TabSDKConfigSettingBuilder, TabSDKConfigSetting> {
        @Nullable
        private Map<String, Object> defaultConfigValues;

        /**
         * Stores the reference it is given; the builder does no copying or null handling.
         */
        public TabSDKConfigSettingBuilder setDefaultConfigValues(@Nullable Map<String, Object> defaultConfigValues) {
            this.defaultConfigValues = defaultConfigValues;
            return this;
        }

        public TabSDKConfigSetting build() {
            return new TabSDKConfigSetting(this);
        }
    }
}
