/*
 * Request methods available to network requests; POST is the only one.
 */
package com.tencent.tab.sdk.core.export.injector.network;

/**
 * Desc: 网络请求方法
 */
public enum TabNetworkMethod {
    POST
}
