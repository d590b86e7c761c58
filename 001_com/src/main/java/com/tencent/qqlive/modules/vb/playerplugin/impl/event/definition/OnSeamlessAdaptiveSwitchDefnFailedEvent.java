package com.tencent.qqlive.modules.vb.playerplugin.impl.event.definition;

import com.tencent.qqlive.modules.vb.playerplugin.impl.base.BasePlayerStateEvent;

/**
 * 无缝平滑变清异常时发出的消息
 * <pre>{@code
 *      @IBusEventName(name = "onSeamlessAdaptiveSwitchDefnFailedEvent")
 *      BusEventListener<OnSeamlessAdaptiveSwitchDefnFailedEvent> mOnSeamlessAdaptiveSwitchDefnFailedEvent = event -> { };
 * }</pre>
 */
public class OnSeamlessAdaptiveSwitchDefnFailedEvent extends BasePlayerStateEvent {
}
