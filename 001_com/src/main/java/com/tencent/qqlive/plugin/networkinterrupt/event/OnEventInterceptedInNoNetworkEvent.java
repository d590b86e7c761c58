package com.tencent.qqlive.plugin.networkinterrupt.event;

/**
 * 无网络时播放、加载或拖动请求被拦截
 */
public class OnEventInterceptedInNoNetworkEvent extends BaseNetworkInterruptStateEvent {
}
