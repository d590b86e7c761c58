package com.tencent.qqlive.modules.vb.playerplugin.impl.event.core.state;

import com.tencent.qqlive.modules.vb.playerplugin.impl.base.BasePlayerStateEvent;

/**
 * 播放器被释放时发出的消息
 * <pre>{@code
 *      @IBusEventName(name = "onReleasePlayerEvent")
 *      BusEventListener<OnReleasePlayerEvent> mOnReleasePlayerEvent = event -> { };
 * }</pre>
 */
public class OnReleasePlayerEvent extends BasePlayerStateEvent {
}
