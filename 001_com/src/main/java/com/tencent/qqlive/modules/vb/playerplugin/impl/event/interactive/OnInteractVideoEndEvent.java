/*
 * Carries one vid string as a player state event. The value is set once in the constructor,
 * accepted without null or empty checks, and read back through getVid.
 */
package com.tencent.qqlive.modules.vb.playerplugin.impl.event.interactive;

import com.tencent.qqlive.modules.vb.playerplugin.impl.base.BasePlayerStateEvent;

/**
 * 交互视频结束事件。
 */
public class OnInteractVideoEndEvent extends BasePlayerStateEvent {

    private final String mVid;

    /**
     * 交互视频结束事件构造函数。
     *
     * @param vid vid
     */
    public OnInteractVideoEndEvent(String vid) {
        this.mVid = vid;
    }

    public String getVid() {
        return mVid;
    }
}
