package com.tencent.qqlive.modules.vb.playerplugin.impl.event.error;

import com.tencent.qqlive.modules.vb.playerplugin.impl.base.BasePlayerStateEvent;

/**
 * 错误被拦截时发出的消息
 * 这个事件只有在{@link RequestDelayErrorEvent}的时候发生
 * <pre>{@code
 *      @IBusEventName(name = "onErrorInterceptedEvent")
 *      BusEventListener<OnErrorInterceptedEvent> mOnErrorInterceptedEvent = event -> { };
 * }</pre>
 */
public class OnErrorInterceptedEvent extends BasePlayerStateEvent {
}
