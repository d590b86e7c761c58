/*
 * Wraps one int alignment value, set once in the constructor and returned by getAlignment. The
 * class does no range check, so any int passes through unchanged.
 */
package com.tencent.qqlive.modules.vb.playerplugin.impl.event.extra.intent;

import com.tencent.qqlive.modules.vb.playerplugin.impl.base.BasePlayerIntentEvent;

/**
 * 请求设置播放器向左向右停靠的方向事件。
 */
public class RequestSetAlignmentEvent extends BasePlayerIntentEvent {

    private final int mAlignment;

    /**
     * 请求设置播放器向左向右停靠的方向事件构造函数。
     *
     * @param alignment 向左向右停靠的方向
     */
    public RequestSetAlignmentEvent(int alignment) {
        this.mAlignment = alignment;
    }

    public int getAlignment() {
        return mAlignment;
    }
}
