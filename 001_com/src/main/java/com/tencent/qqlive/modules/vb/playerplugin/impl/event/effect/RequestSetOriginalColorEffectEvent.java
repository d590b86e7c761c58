/*
 * Event carrying a single on/off flag for the user-defined color enhancer; the flag cannot change
 * once the event is built.
 */
package com.tencent.qqlive.modules.vb.playerplugin.impl.event.effect;

import com.tencent.qqlive.modules.vb.playerplugin.impl.base.BasePlayerStateEvent;

/**
 * 发出开启或关闭用户自定义颜色增强器请求
 * <pre>{@code
 *      @IBusEventName(name = "requestSetOriginalColorEffectEvent")
 *      BusEventListener<RequestSetOriginalColorEffectEvent> mRequestSetOriginalColorEffectEvent = event -> {
 *          boolean isOpen = event.isOpen();
 *          //do something
 *      };
 * }</pre>
 */
public class RequestSetOriginalColorEffectEvent extends BasePlayerStateEvent {
    private final boolean mOpen;

    public RequestSetOriginalColorEffectEvent(boolean open) {
        mOpen = open;
    }

    /**
     * True asks for the enhancer to be turned on and false for it to be turned off, per the class
     * description.
     */
    public boolean isOpen() {
        return mOpen;
    }
}
