/*
 * Keeps config-info listeners grouped by string key on top of ListenerNotifierMap, supplying the
 * key check and a new registry for each key.
 */
package com.tencent.tab.sdk.core.impl;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.tencent.tab.sdk.core.export.listener.ITabConfigInfoListener;

final class InfoListenerManager extends ListenerNotifierMap<
        String,
        ITabConfigInfoListener,
        InfoListenerManager.ConfigListenerRegistry> {

    @Override
    protected boolean isValidKey(String key) {
        // Null and empty keys are both rejected.
        return !TextUtils.isEmpty(key);
    }

    @NonNull
    @Override
    protected ConfigListenerRegistry createNotifier() {
        return new ConfigListenerRegistry();
    }

    /**
     * Adds nothing to TabListenerRegistry beyond fixing the listener type.
     */
    static final class ConfigListenerRegistry extends TabListenerRegistry<ITabConfigInfoListener> {
    }
}
