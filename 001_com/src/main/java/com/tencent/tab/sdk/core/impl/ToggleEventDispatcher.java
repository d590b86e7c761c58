/*
 * Binds ConfigDataRollerBase to the toggle types, with string keys and TabToggleInfo values, and
 * adds only a log tag; all other behavior, including use of the response listener, comes from the
 * base.
 */
package com.tencent.tab.sdk.core.impl;

import androidx.annotation.NonNull;

final class ToggleEventDispatcher extends ConfigDataRollerBase<
        ToggleDataParams,
        TabDependInjector,
        ToggleComponentContext,
        TabToggleEventType,
        TabToggleManager,
        TabToggleDataType,
        String,
        TabToggleInfo> {

    ToggleEventDispatcher(
            @NonNull ToggleDataParams setting,
            @NonNull TabDependInjector injector,
            @NonNull ToggleComponentContext componentContext,
            @NonNull ResponseListener responseListener) {
        super(setting, injector, componentContext, responseListener);
    }

    @NonNull
    @Override
    protected String getLogTag() {
        return "TabToggleDataRoller";
    }
}
