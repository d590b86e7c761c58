package com.tencent.tab.sdk.core.export.injector.network.listener;

/**
 * Desc: 响应为 {@link com.tencent.tab.sdk.core.export.injector.network.response.TabNetworkBytesResponse} 的请求回调
 */
public interface ITabNetworkBytesListener extends ITabNetworkBaseListener {
}
