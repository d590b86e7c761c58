package com.tencent.qqlive.modules.vb.playerplugin.impl.event.error;

import com.tencent.qqlive.modules.vb.playerplugin.impl.base.BasePlayerIntentEvent;

/**
 * 请求延迟分发错误
 * <pre>{@code
 *      @IBusEventName(name = "requestDelayErrorEvent")
 *      BusEventListener<RequestDelayErrorEvent> mRequestDelayErrorEvent = event -> {
 *          boolean isEnable = event.isEnable();
 *          int duration = event.getDelayDuration();
 *          //do something
 *          return false;
 *      };
 * }</pre>
 */
public class RequestDelayErrorEvent extends BasePlayerIntentEvent {
    private final boolean mEnable;
    private final int mDelayDuration;

    /**
     * delayDuration is stored as given, with no range check. Zero or negative values reach
     * listeners unchanged.
     */
    public RequestDelayErrorEvent(boolean enable, int delayDuration) {
        mEnable = enable;
        mDelayDuration = delayDuration;
    }

    public boolean isEnable() {
        return mEnable;
    }

    public int getDelayDuration() {
        return mDelayDuration;
    }
}
