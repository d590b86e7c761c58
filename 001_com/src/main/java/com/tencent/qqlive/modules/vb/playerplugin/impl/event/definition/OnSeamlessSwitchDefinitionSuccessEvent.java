package com.tencent.qqlive.modules.vb.playerplugin.impl.event.definition;

import com.tencent.qqlive.modules.vb.playerplugin.impl.base.BasePlayerStateEvent;

/**
 * 无缝变清或者平滑变清成功时发出的消息
 * <pre>{@code
 *       @IBusEventName(name = "onSeamlessSwitchDefinitionSuccessEvent")
 *       BusEventListener<OnSeamlessSwitchDefinitionSuccessEvent> mOnSeamlessSwitchDefinitionSuccessEvent = event -> { };
 * }</pre>
 */
public class OnSeamlessSwitchDefinitionSuccessEvent extends BasePlayerStateEvent {
}
