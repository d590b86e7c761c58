// Stand-in for the closed MMKV key-value storage library (com.tencent.mmkv.MMKV), as the TAB SDK's
// MmkvStorage calls it. Each id names one store kept in memory for the life of the process: the
// same id always gives the same instance, so data written by one SDK instance is read back by the
// next one with the same storage name. Nothing is written to disk.
package com.tencent.mmkv;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;

public class MMKV {
    private static final Map<String, MMKV> INSTANCES = new ConcurrentHashMap<>();

    private final Map<String, Object> values = new ConcurrentHashMap<>();
    private final ReentrantLock lock = new ReentrantLock();

    private MMKV() {
    }

    /**
     * mode (single or multi process) makes no difference here: there is one process.
     */
    public static MMKV mmkvWithID(String mmapID, int mode) {
        return INSTANCES.computeIfAbsent(mmapID, id -> new MMKV());
    }

    public String[] allKeys() {
        return values.keySet().toArray(new String[0]);
    }

    public long decodeLong(String key, long defaultValue) {
        Object value = key == null ? null : values.get(key);
        return value instanceof Long ? (Long) value : defaultValue;
    }

    public byte[] decodeBytes(String key) {
        Object value = key == null ? null : values.get(key);
        return value instanceof byte[] ? ((byte[]) value).clone() : null;
    }

    public boolean encode(String key, long value) {
        values.put(key, value);
        return true;
    }

    /**
     * A null value removes the key.
     */
    public boolean encode(String key, byte[] value) {
        if (value == null) {
            values.remove(key);
        } else {
            values.put(key, value.clone());
        }
        return true;
    }

    public MMKV remove(String key) {
        if (key != null) {
            values.remove(key);
        }
        return this;
    }

    /**
     * Compacts the file in the real library; an in-memory map has nothing to compact.
     */
    public void trim() {
    }

    public void lock() {
        lock.lock();
    }

    public void unlock() {
        lock.unlock();
    }

    public MMKV clear() {
        values.clear();
        return this;
    }
}
