/*
 * Event with no payload beyond the time stamp held by its base class; the stamp is taken when the
 * event is built rather than passed in.
 */
package com.tencent.qqlive.modules.vb.playerplugin.impl.event.core.state;

import com.tencent.qqlive.modules.vb.playerplugin.impl.base.BaseTimeStampStateEvent;

/**
 * 多次循环播放完成时发出消息
 * <pre>{@code
 *      @IBusEventName(name = "onLoopPlayCompletionEvent")
 *      BusEventListener<OnLoopPlayCompletionEvent> mOnLoopPlayCompletionEvent = event -> { };
 * }</pre>
 */
public class OnLoopPlayCompletionEvent extends BaseTimeStampStateEvent{
    public OnLoopPlayCompletionEvent() {
        // Stamps the event with the current wall-clock time in milliseconds, so callers never
        // supply a time.
        super(System.currentTimeMillis());
    }
}
