package com.tencent.qqlive.modules.vb.playerplugin.impl.event.definition;

import com.tencent.qqlive.modules.vb.playerplugin.impl.base.BasePlayerStateEvent;

/**
 * 无缝平滑变清成功时发出的消息
 * <pre>{@code
 *      @IBusEventName(name = "onSeamlessAdaptiveSwitchDefnSuccessEvent")
 *      BusEventListener<OnSeamlessAdaptiveSwitchDefnSuccessEvent> mOnSeamlessAdaptiveSwitchDefnSuccessEvent = event -> { };
 * }</pre>
 */
public class OnSeamlessAdaptiveSwitchDefnSuccessEvent extends BasePlayerStateEvent {
}
