/*
 * Intent event wrapping a HandlerBundle of blur parameters. The bundle reference is set once at
 * construction and handed out as is.
 */
package com.tencent.qqlive.modules.vb.playerplugin.impl.event.effect;

import com.tencent.qqlive.modules.vb.playerplugin.impl.base.BasePlayerIntentEvent;

import effect.HandlerBundle;

/**
 * 设置视频模糊效果
 * <pre>{@code
 *      @IBusEventName(name = "requestSetBlurPlay")
 *      BusEventListener<RequestSetBlurPlayEvent> mRequestSetBlurPlayEvent = event -> {
 *          HandlerBundle bundle = event.getBlurPlayParams();
 *          return false;
 *      };
 * }</pre>
 */
public class RequestSetBlurPlayEvent extends BasePlayerIntentEvent {
    /**
     * Not declared final, yet assigned only in the constructor, because the class has no setter.
     */
    private HandlerBundle mBlurPlayParams;


    public RequestSetBlurPlayEvent(HandlerBundle params) {
        mBlurPlayParams = params;
    }

    /**
     * Returns the stored reference, not a copy.
     */
    public HandlerBundle getBlurPlayParams() {
        return mBlurPlayParams;
    }
}
