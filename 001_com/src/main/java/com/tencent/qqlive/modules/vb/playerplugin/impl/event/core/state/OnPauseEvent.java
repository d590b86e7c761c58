package com.tencent.qqlive.modules.vb.playerplugin.impl.event.core.state;

import com.tencent.qqlive.modules.vb.playerplugin.impl.base.BasePlayerStateEvent;

/**
 * 播放器被暂停时发出的消息
 * <pre>{@code
 *      @IBusEventName(name = "onPauseEvent")
 *      BusEventListener<OnPauseEvent> mOnPauseEvent = event -> { };
 * }</pre>
 */
public class OnPauseEvent extends BasePlayerStateEvent {
}
