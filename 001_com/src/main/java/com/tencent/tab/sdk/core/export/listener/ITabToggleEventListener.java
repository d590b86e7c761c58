package com.tencent.tab.sdk.core.export.listener;

import androidx.annotation.WorkerThread;

import com.tencent.tab.sdk.core.export.injector.network.TabNetworkError;
import com.tencent.tab.sdk.core.impl.TabToggleInfo;

/**
 * Desc: Tab 开关相关的事件回调
 */
public interface ITabToggleEventListener {

    /**
     * 获取开关信息的接口被调用
     */
    @WorkerThread
    void onGetToggleInfoInvoked(String toggleKey, TabToggleInfo result);

    /**
     * 开关请求结束
     */
    @WorkerThread
    void onToggleRequestFinished(TabNetworkError e);
}
