/*
 * Intent event asking to remove either one named track or every track, chosen by which constructor
 * is used.
 */
package com.tencent.qqlive.modules.vb.playerplugin.impl.event.track;

import com.tencent.qqlive.modules.vb.playerplugin.impl.base.BasePlayerIntentEvent;
import com.tencent.qqlive.tvkplayer.api.TVKTrackInfo;

/**
 * @Desc: 移除音视频轨请求
 */
public class RequestRemoveTrackEvent extends BasePlayerIntentEvent {

    private final TVKTrackInfo mTrackInfo;
    private final boolean mRemoveAllTrack;

    public RequestRemoveTrackEvent(TVKTrackInfo trackInfo) {
        this.mTrackInfo = trackInfo;
        this.mRemoveAllTrack = false;
    }

    /**
     * No-argument form means remove all: the flag, not a null track, marks this case, since the
     * one-argument form sets the flag false even when given null.
     */
    public RequestRemoveTrackEvent() {
        this.mTrackInfo = null;
        this.mRemoveAllTrack = true;
    }

    public TVKTrackInfo getTrackInfo() {
        return mTrackInfo;
    }

    public boolean isRemoveAllTrack() {
        return mRemoveAllTrack;
    }

}
