package com.tencent.tab.sdk.core.export.injector.storage;

import androidx.annotation.NonNull;

/**
 * Desc: TAB 本地存储
 */
public interface ITabStorage {

    /**
     * 获取某个 key 对应的值
     *
     * @param key          key
     * @param defaultValue 找不到此 key 时返回的默认值
     * @return key 对应的值
     */
    long getLong(String key, long defaultValue);

    /**
     * 获取某个 key 对应的值
     *
     * @param key key
     * @return key 对应的值
     */
    byte[] getByteArray(String key);

    /**
     * 存储数据
     *
     * @param key   key
     * @param value data
     */
    void putLong(@NonNull String key, long value);

    /**
     * 存储数据
     *
     * @param key   key
     * @param value data
     */
    void putByteArray(@NonNull String key, byte[] value);

    /**
     * 移除某个 key
     *
     * @param key key
     */
    void remove(String key);

    /**
     * 整理存储数据
     */
    void trim();

    /**
     * 加锁存储，调用后必须调用 unlock
     */
    void lock();

    /**
     * 解锁存储
     */
    void unlock();

    /**
     * 清除数据
     */
    void clear();

    /**
     * 所有存在的 key
     *
     * @return key 列表
     */
    String[] allKeys();

}
