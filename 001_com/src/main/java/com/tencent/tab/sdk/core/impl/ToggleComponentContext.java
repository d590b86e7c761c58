package com.tencent.tab.sdk.core.impl;

import android.text.TextUtils;

import androidx.annotation.NonNull;

/**
 * Data store context for toggles. The typed overloads bridge the generic base methods to
 * ToggleDataParams and String keys.
 */
final class ToggleComponentContext extends TabFixedDataStore {

    ToggleComponentContext(@NonNull ToggleDataParams params, @NonNull TabDependInjector injector) {
        super(params, injector);
    }

    @NonNull
    protected TabToggleManager createDataStore(@NonNull ToggleDataParams params, @NonNull TabDependInjector injector) {
        return new TabToggleManager(params, injector);
    }

    @NonNull
    @Override
    protected Class<TabToggleDataType> getDataTypeClass() {
        return TabToggleDataType.class;
    }

    protected boolean isKeyNotEmpty(String s) {
        return !TextUtils.isEmpty(s);
    }

    @NonNull
    @Override
    protected String getLogTag() {
        return "TabToggleComponentContext";
    }

    @Override
    protected boolean isKeyNotEmpty(Object o) {
        // A non-String key throws ClassCastException. A null key is treated as empty.
        return isKeyNotEmpty((String) o);
    }

    @NonNull
    @Override
    protected TabDataStore createDataStore(@NonNull TabBaseParams params, @NonNull TabDependInjector injector) {
        // The params must be ToggleDataParams, otherwise the cast throws.
        return createDataStore((ToggleDataParams) params, injector);
    }

}
