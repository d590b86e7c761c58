/*
 * Immutable state event pairing the affected video track's info with a boolean visibility flag;
 * the info reference is stored as passed, not copied, and both values come back through the
 * getters.
 */
package com.tencent.qqlive.modules.vb.playerplugin.impl.event.track;

import com.tencent.qqlive.modules.vb.playerplugin.impl.base.BasePlayerStateEvent;
import com.tencent.qqlive.tvkplayer.api.TVKVideoTrackInfo;

/**
 * @Desc: 当视频轨显示/隐藏状态改变
 */
public class OnVideoTrackVisibilityChangedEvent extends BasePlayerStateEvent {

    private final TVKVideoTrackInfo mVideoTrackInfo;
    private final boolean mVisibility;

    public OnVideoTrackVisibilityChangedEvent(TVKVideoTrackInfo videoTrackInfo, boolean visibility) {
        this.mVideoTrackInfo = videoTrackInfo;
        this.mVisibility = visibility;
    }

    public TVKVideoTrackInfo getVideoTrackInfo() {
        return mVideoTrackInfo;
    }

    /**
     * True when the track became visible, false when it was hidden.
     */
    public boolean isVisibility() {
        return mVisibility;
    }

}
