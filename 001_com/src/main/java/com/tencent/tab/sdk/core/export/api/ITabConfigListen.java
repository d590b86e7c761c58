package com.tencent.tab.sdk.core.export.api;

import com.tencent.tab.sdk.core.export.listener.ITabConfigEventListener;
import com.tencent.tab.sdk.core.export.listener.ITabConfigInfoListener;

/**
 * Per-key listeners are added and removed by key plus listener, so remove with the same pair used
 * to add. Event listeners are not tied to a key.
 */
public interface ITabConfigListen {

    /**
     * 注册单个key生效的配置的监听
     *
     * @param key          监听key
     * @param configListen 监听回调
     */
    void addConfigInfoListener(String key, ITabConfigInfoListener configListen);

    /**
     * 移除单个key的监听
     *
     * @param key          监听key
     * @param configListen 监听器
     */
    void removeConfigInfoListener(String key, ITabConfigInfoListener configListen);

    /**
     * 监听Config内事件回调
     *
     * @param eventListener 回调事件
     */
    void addConfigEventListener(ITabConfigEventListener eventListener);

    /**
     * 移除Config内事件回调的监听
     *
     * @param eventListener 回调事件
     */
    void removeConfigEventListener(ITabConfigEventListener eventListener);
}
