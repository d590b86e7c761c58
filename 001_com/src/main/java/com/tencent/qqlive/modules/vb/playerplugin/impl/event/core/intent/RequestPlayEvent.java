/*
 * Intent event for a play request. It carries an optional tag and a force-play flag.
 */
package com.tencent.qqlive.modules.vb.playerplugin.impl.event.core.intent;

import com.tencent.qqlive.modules.vb.playerplugin.impl.base.BasePlayerIntentEvent;

/**
 * 请求播放事件
 */
public class RequestPlayEvent extends BasePlayerIntentEvent {

    private String mTag;
    private boolean mForcePlay;

    /**
     * With no arguments the tag is null and forcePlay is false, the field defaults. No constructor
     * sets both values at once.
     */
    public RequestPlayEvent() {
        super();
    }

    public RequestPlayEvent(boolean forcePlay) {
        super();
        mForcePlay = forcePlay;
    }

    public RequestPlayEvent(String tag) {
        super();
        mTag = tag;
    }

    public String getTag() {
        return mTag;
    }
    public boolean isForcePlay() {
        return mForcePlay;
    }
}
