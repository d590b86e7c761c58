/*
 * Per-toggle-key registry of info listeners: keys must be non-empty strings, and each key gets its
 * own ToggleInfoNotifier with its first listener.
 */
package com.tencent.tab.sdk.core.impl;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.tencent.tab.sdk.core.export.listener.ITabToggleInfoListener;

final class ToggleInfoListenerMap extends ListenerNotifierMap<String, ITabToggleInfoListener, ToggleInfoListenerMap.ToggleInfoNotifier> {
    @Override
    protected boolean isValidKey(String key) {
        return !TextUtils.isEmpty(key);
    }

    @Override
    @NonNull
    protected ToggleInfoNotifier createNotifier() {
        return new ToggleInfoNotifier();
    }

    static final class ToggleInfoNotifier extends TabListenerRegistry<ITabToggleInfoListener> {

    }
}
