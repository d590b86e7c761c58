package com.tencent.qqlive.modules.vb.playerplugin.impl.event.core.state;

import com.tencent.qqlive.modules.vb.playerplugin.impl.base.BaseTimeStampStateEvent;

/**
 * 首帧就绪时发出的消息
 * <pre>{@code
 *      @IBusEventName(name = "onFirstFrameReadyEvent")
 *      BusEventListener<OnFirstFrameReadyEvent> mOnFirstFrameReadyEvent = event -> { };
 * }</pre>
 */
public class OnFirstFrameReadyEvent extends BaseTimeStampStateEvent {
}
