package com.tencent.tab.sdk.core.export.injector.network;

import com.tencent.tab.sdk.core.export.injector.network.listener.ITabNetworkBytesListener;
import com.tencent.tab.sdk.core.export.injector.network.request.TabNetworkBytesRequest;

/**
 * Desc: TAB 网络请求
 */
public interface ITabNetwork {

    /**
     * 发送 byte[] 请求，结果以 byte[] 回调
     *
     * @return 请求标识，无法发送时为 -1
     */
    long sendBytesRequestWithBytesResponse(TabNetworkBytesRequest request, ITabNetworkBytesListener listener);
}
