package com.tencent.qqlive.modules.vb.playerplugin.impl.event.definition;

import com.tencent.qqlive.modules.vb.playerplugin.impl.base.BasePlayerStateEvent;

/**
 * 无缝平滑变清流程结束时的消息
 * <pre>{@code
 *      @IBusEventName(name = "onSeamlessAdaptiveSwitchDefnEndEvent")
 *      BusEventListener<OnSeamlessAdaptiveSwitchDefnEndEvent> mOnSeamlessAdaptiveSwitchDefnEndEvent = event -> { };
 * }</pre>
 */
public class OnSeamlessAdaptiveSwitchDefnEndEvent extends BasePlayerStateEvent {
}
