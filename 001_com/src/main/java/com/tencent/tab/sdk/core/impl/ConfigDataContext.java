/*
 * Config context built on TabFixedDataStore. It sets TabConfigDataType as the data type class,
 * accepts only non-empty string keys, and builds the ConfigEventManager from the same setting and
 * injector.
 */
package com.tencent.tab.sdk.core.impl;

import android.text.TextUtils;

import androidx.annotation.NonNull;

final class ConfigDataContext extends TabFixedDataStore<TabConfigParams, TabDependInjector, TabConfigEventType,
        ConfigEventManager, TabConfigDataType, String, TabConfigInfo> {

    ConfigDataContext(@NonNull TabConfigParams setting,
            @NonNull TabDependInjector injector) {
        super(setting, injector);
    }

    @NonNull
    @Override
    protected Class<TabConfigDataType> getDataTypeClass() {
        return TabConfigDataType.class;
    }

    @Override
    protected boolean isValidKey(String key) {
        // Both null and "" are rejected, since TextUtils.isEmpty covers both.
        return !TextUtils.isEmpty(key);
    }

    @NonNull
    @Override
    protected String getLogTag() {
        return "TabConfigComponentContext";
    }

    @NonNull
    @Override
    protected ConfigEventManager createEventManager(
            @NonNull TabConfigParams setting,
            @NonNull TabDependInjector injector) {
        // A new event manager is built per call, from the setting and injector passed in.
        return new ConfigEventManager(setting, injector);
    }
}
