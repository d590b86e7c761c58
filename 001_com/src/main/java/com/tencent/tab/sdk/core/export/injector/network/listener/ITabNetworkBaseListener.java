package com.tencent.tab.sdk.core.export.injector.network.listener;

import com.tencent.tab.sdk.core.export.injector.network.TabNetworkError;
import com.tencent.tab.sdk.core.export.injector.network.response.TabNetworkBaseResponse;

/**
 * Desc: 网络请求结束的回调
 */
public interface ITabNetworkBaseListener {

    /**
     * @param error    请求结果
     * @param response 响应，没有响应时为 null
     */
    void onRequestFinish(TabNetworkError error, TabNetworkBaseResponse response);
}
