package com.tencent.tab.sdk.core.impl;

import android.text.TextUtils;

import androidx.annotation.NonNull;

final class ConfigDataContext extends TabFixedDataStore {

    ConfigDataContext(@NonNull TabConfigParams setting,
            @NonNull TabDependInjector injector) {
        super(setting, injector);
    }

    @NonNull
    @Override
    protected Class<TabConfigDataType> getDataTypeClass() {
        return TabConfigDataType.class;
    }

    /**
     * Null and "" both count as empty.
     */
    protected boolean isNonEmpty(String data) {
        return !TextUtils.isEmpty(data);
    }

    @Override
    protected boolean isNonEmpty(Object data) {
        // Data here is expected to be a String. Any other non-null type throws ClassCastException.
        return isNonEmpty((String) data);
    }

    @NonNull
    @Override
    protected String getLogTag() {
        return "TabConfigComponentContext";
    }

    @NonNull
    @Override
    protected TabEventManager createComponent(@NonNull TabSetting setting, @NonNull TabDependInjector injector) {
        // The setting must be a TabConfigParams, which the constructor guarantees.
        return createStore((TabConfigParams) setting, injector);
    }

    @NonNull
    protected ConfigEventManager createStore(
            @NonNull TabConfigParams setting,
            @NonNull TabDependInjector injector) {
        // Builds the event manager owned by this context.
        return new ConfigEventManager(setting, injector);
    }
}
