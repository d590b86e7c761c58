/*
 * Immutable intent event asking to select a track; it pairs the track info with an
 * ITVKVideoViewBase view, both stored by reference as given and returned unchanged by the two
 * getters.
 */
package com.tencent.qqlive.modules.vb.playerplugin.impl.event.track;

import com.tencent.qqlive.modules.vb.playerplugin.impl.base.BasePlayerIntentEvent;
import com.tencent.qqlive.multimedia.tvkplayer.api.ITVKVideoViewBase;
import com.tencent.qqlive.tvkplayer.api.TVKTrackInfo;

/**
 * @Desc: 选择音视频轨请求
 */
public class RequestSelectTrackEvent extends BasePlayerIntentEvent {

    private final TVKTrackInfo mTrackInfo;
    private final ITVKVideoViewBase mVideoViewBase;

    public RequestSelectTrackEvent(TVKTrackInfo trackInfo, ITVKVideoViewBase videoViewBase) {
        this.mTrackInfo = trackInfo;
        this.mVideoViewBase = videoViewBase;
    }

    public TVKTrackInfo getTrackInfo() {
        return mTrackInfo;
    }

    public ITVKVideoViewBase getVideoViewBase() {
        return mVideoViewBase;
    }

}
