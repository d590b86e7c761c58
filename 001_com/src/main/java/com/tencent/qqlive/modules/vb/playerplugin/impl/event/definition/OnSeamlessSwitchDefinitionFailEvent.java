package com.tencent.qqlive.modules.vb.playerplugin.impl.event.definition;

import com.tencent.qqlive.modules.vb.playerplugin.impl.base.BasePlayerStateEvent;

/**
 * 无缝变清或者平滑变清失败时候发出的事件，不携带失败原因
 * <pre>{@code
 *      @IBusEventName(name = "onSeamlessSwitchDefinitionFailEvent")
 *      BusEventListener<OnSeamlessSwitchDefinitionFailEvent> mOnSeamlessSwitchDefinitionFailEvent = event -> { };
 * }</pre>
 */
public class OnSeamlessSwitchDefinitionFailEvent extends BasePlayerStateEvent {
}
