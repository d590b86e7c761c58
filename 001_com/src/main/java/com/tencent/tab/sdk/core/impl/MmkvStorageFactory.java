/*
 * Makes an MmkvStorage for a namespace, and returns null instead when the namespace is null or
 * empty.
 */
package com.tencent.tab.sdk.core.impl;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.tab.sdk.core.export.injector.storage.ITabStorage;
import com.tencent.tab.sdk.core.export.injector.storage.ITabStorageFactory;

final class MmkvStorageFactory implements ITabStorageFactory {

    @Nullable
    @Override
    public ITabStorage create(@NonNull String namespace) {
        if (TextUtils.isEmpty(namespace)) {
            return null;
        }

        // A new wrapper is made on every call; nothing is cached here.
        return new MmkvStorage(namespace);
    }
}
