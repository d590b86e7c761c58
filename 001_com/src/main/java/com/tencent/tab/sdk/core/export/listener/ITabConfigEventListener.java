package com.tencent.tab.sdk.core.export.listener;

import androidx.annotation.WorkerThread;

import com.tencent.tab.sdk.core.export.injector.network.TabNetworkError;
import com.tencent.tab.sdk.core.impl.TabConfigInfo;

/**
 * Desc: Tab 配置相关的事件回调
 */
public interface ITabConfigEventListener {

    /**
     * 获取配置信息的接口被调用
     *
     * @param key    getConfigInfo(key) 的参数
     * @param result getConfigInfo(key) 的返回
     */
    @WorkerThread
    void onGetConfigInfoInvoked(String key, TabConfigInfo result);

    /**
     * 配置请求结束
     *
     * @param e 请求的错误信息
     */
    @WorkerThread
    void onConfigRequestFinished(TabNetworkError e);

}
