/*
 * Intent event for a pause request. It carries an optional tag and a flag named for showing an ad.
 */
package com.tencent.qqlive.modules.vb.playerplugin.impl.event.core.intent;

import com.tencent.qqlive.modules.vb.playerplugin.impl.base.BasePlayerIntentEvent;

/**
 * 请求播放器暂停事件
 */
public class RequestPauseEvent extends BasePlayerIntentEvent {


    private String mTag;
    private boolean mShowAD;

    /**
     * Constructors that take no showAD argument default it to true. The tag stays null unless a
     * constructor receives one.
     */
    public RequestPauseEvent() {
        super();
        mShowAD = true;
    }

    public RequestPauseEvent(boolean showAD) {
        super();
        mShowAD = showAD;
    }

    public RequestPauseEvent(String tag) {
        super();
        mShowAD = true;
        mTag = tag;
    }

    public RequestPauseEvent(String tag, boolean showAD) {
        super();
        mTag = tag;
        mShowAD = showAD;
    }

    public boolean isShowAD() {
        return mShowAD;
    }

    public String getTag() {
        return mTag;
    }
}
