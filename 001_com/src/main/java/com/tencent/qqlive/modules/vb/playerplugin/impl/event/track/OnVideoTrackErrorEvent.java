/*
 * Immutable state event carrying a single int error code for a track failure, set in the
 * constructor and returned unchanged by getErrorCode.
 */
package com.tencent.qqlive.modules.vb.playerplugin.impl.event.track;

import com.tencent.qqlive.modules.vb.playerplugin.impl.base.BasePlayerStateEvent;

/**
 * @Desc: 音视频轨错误事件
 */
public class OnVideoTrackErrorEvent extends BasePlayerStateEvent {

    private final int mErrorCode;

    public OnVideoTrackErrorEvent(int errorCode) {
        this.mErrorCode = errorCode;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

}
