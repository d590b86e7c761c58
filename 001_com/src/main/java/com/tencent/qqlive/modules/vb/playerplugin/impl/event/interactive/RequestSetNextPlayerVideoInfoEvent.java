/*
 * Carries a vid and a startNow flag together as one intent event. Both are final, set only in the
 * constructor, and read through getVid and isStartNow.
 */
package com.tencent.qqlive.modules.vb.playerplugin.impl.event.interactive;

import com.tencent.qqlive.modules.vb.playerplugin.impl.base.BasePlayerIntentEvent;

/**
 * 请求设置下一个播放器视频详情事件。
 */
public class RequestSetNextPlayerVideoInfoEvent extends BasePlayerIntentEvent {

    private final String mVid;
    private final boolean mStartNow;

    /**
     * 请求设置下一个播放器视频详情事件构造函数。
     *
     * @param vid      vid
     * @param startNow 是否直接开始下一个视频
     */
    public RequestSetNextPlayerVideoInfoEvent(String vid, boolean startNow) {
        // No null or empty check on vid, so whatever is passed in is returned by getVid.
        this.mVid = vid;
        this.mStartNow = startNow;
    }

    public String getVid() {
        return mVid;
    }

    public boolean isStartNow() {
        return mStartNow;
    }
}
