package com.tencent.tab.sdk.core.export.api;

import com.tencent.tab.sdk.core.export.listener.ITabToggleEventListener;
import com.tencent.tab.sdk.core.export.listener.ITabToggleInfoListener;

/**
 * Per-key listeners are added and removed by key plus listener, so remove with the same pair used
 * to add. Event listeners are not tied to a key.
 */
public interface ITabToggleListen {


    /**
     * 注册单个key生效开关的监听
     *
     * @param key          监听key
     * @param toggleListen 监听回调
     */
    void addToggleInfoListener(String key, ITabToggleInfoListener toggleListen);

    /**
     * 移除单个key生效开关的监听
     *
     * @param key          监听key
     * @param toggleListen 监听器
     */
    void removeToggleInfoListener(String key, ITabToggleInfoListener toggleListen);

    /**
     * 监听Toggle内事件回调
     *
     * @param eventListener 回调事件
     */
    void addToggleEventListener(ITabToggleEventListener eventListener);

    /**
     * 移除Toggle内事件回调的监听
     *
     * @param eventListener 回调事件
     */
    void removeToggleEventListener(ITabToggleEventListener eventListener);
}
