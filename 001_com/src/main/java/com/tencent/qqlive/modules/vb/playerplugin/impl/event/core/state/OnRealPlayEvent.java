package com.tencent.qqlive.modules.vb.playerplugin.impl.event.core.state;

import com.tencent.qqlive.modules.vb.playerplugin.impl.base.BasePlayerStateEvent;

/**
 * 播放器真正开始播放时发出的消息
 * <pre>{@code
 *      @IBusEventName(name = "onRealPlayEvent")
 *      BusEventListener<OnRealPlayEvent> mOnRealPlayEvent = event -> { };
 * }</pre>
 */
@Deprecated
public class OnRealPlayEvent extends BasePlayerStateEvent {
}
