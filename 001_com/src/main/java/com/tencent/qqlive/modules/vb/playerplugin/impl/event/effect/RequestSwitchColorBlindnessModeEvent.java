/*
 * Intent event carrying a color-blindness mode as a free-form String; this class neither validates
 * the mode nor lists the allowed values.
 */
package com.tencent.qqlive.modules.vb.playerplugin.impl.event.effect;

import com.tencent.qqlive.modules.vb.playerplugin.impl.base.BasePlayerIntentEvent;

/**
 * 发出切换色盲模式请求
 * <pre>{@code
 *      @IBusEventName(name = "requestSwitchColorBlindnessMode")
 *      BusEventListener<RequestSwitchColorBlindnessModeEvent> mRequestSwitchColorBlindnessModeEvent =
 *              event -> event.getMode();
 * }</pre>
 */
public class RequestSwitchColorBlindnessModeEvent extends BasePlayerIntentEvent {
    private final String mMode;

    public RequestSwitchColorBlindnessModeEvent(String mode) {
        mMode = mode;
    }

    /**
     * Returns the mode exactly as passed, null or empty included.
     */
    public String getMode() {
        return mMode;
    }
}
