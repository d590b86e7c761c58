/*
 * Implements ITabStorage on an MMKV instance opened for one namespace. Each method passes straight
 * through to the matching MMKV call, so keys, defaults and locking follow MMKV's own behaviour.
 */
package com.tencent.tab.sdk.core.impl;

import androidx.annotation.NonNull;

import com.tencent.mmkv.MMKV;
import com.tencent.tab.sdk.core.export.injector.storage.ITabStorage;

final class MmkvStorage implements ITabStorage {

    @NonNull
    private final MMKV mmkv;

    MmkvStorage(@NonNull String namespace) {
        // The namespace serves as the MMKV ID, so storages made with the same namespace open the
        // same MMKV data.
        mmkv = MMKV.mmkvWithID(namespace, 2);
    }

    @Override
    public String[] allKeys() {
        return mmkv.allKeys();
    }

    @Override
    public long getLong(String key, long defaultValue) {
        // defaultValue comes back when no long is stored under the key.
        return mmkv.decodeLong(key, defaultValue);
    }

    @Override
    public byte[] getByteArray(String key) {
        // Unlike getLong there is no default here; a missing key yields null.
        return mmkv.decodeBytes(key);
    }

    @Override
    public void putLong(@NonNull String key, long value) {
        mmkv.encode(key, value);
    }

    @Override
    public void putByteArray(@NonNull String key, byte[] value) {
        mmkv.encode(key, value);
    }

    @Override
    public void remove(String key) {
        mmkv.remove(key);
    }

    @Override
    public void trim() {
        mmkv.trim();
    }

    @Override
    public void lock() {
        // Callers must pair lock with unlock; this class tracks no lock state itself.
        mmkv.lock();
    }

    @Override
    public void unlock() {
        mmkv.unlock();
    }

    @Override
    public void clear() {
        mmkv.clear();
    }
}
