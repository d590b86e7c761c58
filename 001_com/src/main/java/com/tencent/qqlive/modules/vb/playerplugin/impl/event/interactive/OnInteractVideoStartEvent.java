/*
 * Wraps a single vid string in a player state event. The constructor assigns it and getVid returns
 * it unchanged, with no validation of null or empty input.
 */
package com.tencent.qqlive.modules.vb.playerplugin.impl.event.interactive;

import com.tencent.qqlive.modules.vb.playerplugin.impl.base.BasePlayerStateEvent;

/**
 * 交互视频开始事件。
 */
public class OnInteractVideoStartEvent extends BasePlayerStateEvent {

    private final String mVid;

    /**
     * 交互视频开始事件构造函数。
     *
     * @param vid vid
     */
    public OnInteractVideoStartEvent(String vid) {
        this.mVid = vid;
    }

    public String getVid() {
        return mVid;
    }
}
