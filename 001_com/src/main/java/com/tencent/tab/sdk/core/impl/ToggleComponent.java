/*
 * Public toggle entry point that wires a ToggleComponentContext and a ToggleManager into the
 * generic TabComponent and forwards calls. Lookups, on-checks, expose reports and refreshes go to
 * the data manager. Registration of toggle-info and toggle-event listeners goes to the event
 * manager. The guid, environment and setting hooks never edit params in place; each returns a
 * freshly built ToggleDataParams derived from its input.
 */
package com.tencent.tab.sdk.core.impl;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.tab.sdk.core.export.api.ITabToggle;
import com.tencent.tab.sdk.core.export.config.TabEnvironment;
import com.tencent.tab.sdk.core.export.listener.ITabRefreshListener;
import com.tencent.tab.sdk.core.export.listener.ITabToggleEventListener;
import com.tencent.tab.sdk.core.export.listener.ITabToggleInfoListener;

final class ToggleComponent
        extends
        TabComponent<ToggleDataParams, TabDependInjector, ToggleComponentContext, TabToggleEventType, TabToggleManager, TabToggleDataType, String, TabToggleInfo, ToggleControlInfo, ToggleDataStorage, ToggleEventStore, ToggleEventDispatcher, ToggleManager>
        implements ITabToggle {

    ToggleComponent(@NonNull ToggleDataParams params, @NonNull TabDependInjector injector) {
        super(params, injector);
    }

    @NonNull
    @Override
    protected ToggleComponentContext createComponentContext(@NonNull ToggleDataParams params, @NonNull TabDependInjector injector) {
        return new ToggleComponentContext(params, injector);
    }

    @NonNull
    @Override
    protected ToggleDataParams applyGuid(@NonNull ToggleDataParams params, @Nullable String key) {
        // Builds a copy of params whose tag is replaced by key; a null key is passed to the
        // builder unchanged.
        return new ToggleDataParams.Builder().copyWithTag(params, key);
    }

    @NonNull
    @Override
    protected ToggleDataParams applyEnvironment(@NonNull ToggleDataParams params, @Nullable TabEnvironment environment) {
        // Like applyGuid, this builds new params from the input with the environment replaced. A
        // null environment is passed through as given.
        return new ToggleDataParams.Builder().copyWithEnvironment(params, environment);
    }

    @NonNull
    @Override
    protected ToggleDataParams prepareSetting(@NonNull ToggleDataParams params) {
        // Returns a fresh copy built by the builder rather than the params object it was given.
        return new ToggleDataParams.Builder().copy(params);
    }

    @NonNull
    @Override
    protected ToggleManager createDataManager(@NonNull ToggleDataParams params, @NonNull TabDependInjector injector, @NonNull ToggleComponentContext componentContext) {
        return new ToggleManager(params, injector, componentContext);
    }

    @Nullable
    @Override
    public TabToggleInfo getToggleInfoByKey(@NonNull String key) {
        // The single-argument lookup leaves the report decision to ToggleManager.
        return getDataManager().getToggleInfoByKey(key);
    }

    @Override
    @Nullable
    public TabToggleInfo getToggleInfoByKey(@NonNull String key, boolean needReport) {
        return getDataManager().getToggleInfoByKey(key, needReport);
    }

    @Override
    public boolean isOnByKey(@NonNull String key) {
        return getDataManager().isOnByKey(key);
    }

    @Override
    public boolean reportExpose(@NonNull TabToggleInfo toggleInfo) {
        return getDataManager().reportExpose(toggleInfo);
    }

    @Override
    public void refresh(@Nullable ITabRefreshListener listener) {
        // The listener is passed straight through; how it is held and when it fires is up to
        // ToggleManager.
        getDataManager().refresh(listener);
    }

    @Override
    public void addToggleInfoListener(String key, ITabToggleInfoListener listener) {
        // Registration is per key; removeToggleInfoListener takes the same key and listener pair.
        getEventManager().addToggleInfoListener(key, listener);
    }

    @Override
    public void removeToggleInfoListener(String key, ITabToggleInfoListener listener) {
        getEventManager().removeToggleInfoListener(key, listener);
    }

    @Override
    public void addToggleEventListener(ITabToggleEventListener listener) {
        // Event listeners are not tied to a key, unlike info listeners.
        getEventManager().addToggleEventListener(listener);
    }

    @Override
    public void removeToggleEventListener(ITabToggleEventListener listener) {
        getEventManager().removeToggleEventListener(listener);
    }

    @NonNull
    @Override
    protected String getLogTag() {
        return "TabToggleComponent";
    }

}
