/*
 * Exposes the public toggle API by forwarding each call, arguments unchanged, to a
 * ToggleComponent. The holder base class obtains that component through createComponent from the
 * params and injector given to the constructor. Every method here reads the inherited component
 * field, so that field must be set before any of them is used. Lookups, on/off checks, expose
 * reports, refresh and listener registration all depend on it.
 */
package com.tencent.tab.sdk.core.impl;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.tab.sdk.core.export.api.ITabToggle;
import com.tencent.tab.sdk.core.export.listener.ITabRefreshListener;
import com.tencent.tab.sdk.core.export.listener.ITabToggleEventListener;
import com.tencent.tab.sdk.core.export.listener.ITabToggleInfoListener;

final class TabToggleImpl extends TabComponentHolder<ToggleDataParams, TabDependInjector, ToggleComponentContext,
        TabToggleEventType, TabToggleManager, TabToggleDataType, String, TabToggleInfo, ToggleControlInfo,
        ToggleDataStorage, ToggleEventStore, ToggleEventDispatcher, ToggleManager, ToggleComponent>
        implements ITabToggle
{
    TabToggleImpl(@NonNull ToggleDataParams params, @NonNull TabDependInjector dependInjector) {
        super(params, dependInjector);
    }

    @NonNull
    @Override
    protected ToggleComponent createComponent(@NonNull ToggleDataParams params, @NonNull TabDependInjector dependInjector) {
        return new ToggleComponent(params, dependInjector);
    }

    @Nullable
    @Override
    public TabToggleInfo getToggleInfoByKey(@NonNull String toggleKey) {
        return component.getToggleInfoByKey(toggleKey);
    }

    /**
     * autoRequest is passed straight through; the one-argument overload leaves that choice to the
     * component.
     */
    @Nullable
    @Override
    public TabToggleInfo getToggleInfoByKey(@NonNull String toggleKey, boolean autoRequest) {
        return component.getToggleInfoByKey(toggleKey, autoRequest);
    }

    @Override
    public boolean isOnByKey(@NonNull String toggleKey) {
        return component.isOnByKey(toggleKey);
    }

    @Override
    public boolean reportExpose(@NonNull TabToggleInfo toggleInfo) {
        return component.reportExpose(toggleInfo);
    }

    /**
     * A null listener is allowed and reaches the component as is.
     */
    @Override
    public void refresh(@Nullable ITabRefreshListener listener) {
        component.refresh(listener);
    }

    @Override
    public void addToggleInfoListener(String key, ITabToggleInfoListener listener) {
        component.addToggleInfoListener(key, listener);
    }

    @Override
    public void removeToggleInfoListener(String key, ITabToggleInfoListener listener) {
        component.removeToggleInfoListener(key, listener);
    }

    @Override
    public void addToggleEventListener(ITabToggleEventListener listener) {
        component.addToggleEventListener(listener);
    }

    @Override
    public void removeToggleEventListener(ITabToggleEventListener listener) {
        component.removeToggleEventListener(listener);
    }
}
