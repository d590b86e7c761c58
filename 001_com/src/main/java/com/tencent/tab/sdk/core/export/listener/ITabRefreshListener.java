package com.tencent.tab.sdk.core.export.listener;

import com.tencent.tab.sdk.core.export.injector.network.TabNetworkError;

/**
 * Desc: 启动或刷新结束的回调
 */
public interface ITabRefreshListener {

    /**
     * 刷新结束
     *
     * @param error 请求结果，resultCode 为 1 表示成功
     */
    void onRefreshFinish(TabNetworkError error);
}
