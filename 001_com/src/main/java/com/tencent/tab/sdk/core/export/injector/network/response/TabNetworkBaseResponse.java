package com.tencent.tab.sdk.core.export.injector.network.response;

/**
 * Desc: 网络响应基类
 */
public abstract class TabNetworkBaseResponse {
}
