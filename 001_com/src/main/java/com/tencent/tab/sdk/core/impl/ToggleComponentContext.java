/*
 * Supplies the toggle-specific pieces of the generic fixed data store: a TabToggleManager as the
 * event manager, TabToggleDataType as the data type class, and a key rule.
 */
package com.tencent.tab.sdk.core.impl;

import android.text.TextUtils;

import androidx.annotation.NonNull;

/**
 * Data store context for toggles, with ToggleDataParams and String keys.
 */
final class ToggleComponentContext extends TabFixedDataStore<ToggleDataParams, TabDependInjector, TabToggleEventType,
        TabToggleManager, TabToggleDataType, String, TabToggleInfo> {

    ToggleComponentContext(@NonNull ToggleDataParams params, @NonNull TabDependInjector injector) {
        super(params, injector);
    }

    @NonNull
    @Override
    protected TabToggleManager createEventManager(@NonNull ToggleDataParams params, @NonNull TabDependInjector injector) {
        // A new event manager is built from the same params and injector that the context
        // received.
        return new TabToggleManager(params, injector);
    }

    @NonNull
    @Override
    protected Class<TabToggleDataType> getDataTypeClass() {
        return TabToggleDataType.class;
    }

    @Override
    protected boolean isValidKey(String key) {
        // Null and empty keys are invalid; any non-empty string is accepted.
        return !TextUtils.isEmpty(key);
    }

    @NonNull
    @Override
    protected String getLogTag() {
        return "TabToggleComponentContext";
    }

}
