/*
 * Wraps one int stretch mode in an intent event. The value is set in the constructor and returned
 * by getStretchMode.
 */
package com.tencent.qqlive.modules.vb.playerplugin.impl.event.extra.intent;

import com.tencent.qqlive.modules.vb.playerplugin.impl.base.BasePlayerIntentEvent;

/**
 * 请求设置播放器停靠缩进的方式事件。
 */
public class RequestStretchModeEvent extends BasePlayerIntentEvent {

    /**
     * Not final, but it is private and has no setter, so only the constructor assigns it.
     */
    private int mStretchMode;

    /**
     * 请求设置播放器停靠缩进的方式事件。
     *
     * @param stretchMode 停靠缩进的方式
     */
    public RequestStretchModeEvent(int stretchMode) {
        this.mStretchMode = stretchMode;
    }

    public int getStretchMode() {
        return mStretchMode;
    }
}
