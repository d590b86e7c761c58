/*
 * Event with no payload of its own; its only data is the time stamp the caller passes through the
 * constructor to the base class.
 */
package com.tencent.qqlive.modules.vb.playerplugin.impl.event.core.state;

import com.tencent.qqlive.modules.vb.playerplugin.impl.base.BaseTimeStampStateEvent;

/**
 * 开始播放时发出的消息
 * <pre>{@code
 *      @IBusEventName(name = "onPlayEvent")
 *      BusEventListener<OnPlayEvent> mOnPlayEvent = event -> { };
 * }</pre>
 */
public class OnPlayEvent extends BaseTimeStampStateEvent {

    /**
     * Unlike events that stamp themselves, this one takes the time from the caller.
     */
    public OnPlayEvent(long timeStamp) {
        super(timeStamp);
    }
}
