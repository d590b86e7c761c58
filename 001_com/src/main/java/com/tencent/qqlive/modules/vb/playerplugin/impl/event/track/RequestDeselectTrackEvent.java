/*
 * Immutable intent event naming one track to deselect; the track info is stored as passed,
 * including null, and returned unchanged by getTrackInfo.
 */
package com.tencent.qqlive.modules.vb.playerplugin.impl.event.track;

import com.tencent.qqlive.modules.vb.playerplugin.impl.base.BasePlayerIntentEvent;
import com.tencent.qqlive.tvkplayer.api.TVKTrackInfo;

/**
 * @Desc: 去选择音视频轨请求
 */
public class RequestDeselectTrackEvent extends BasePlayerIntentEvent {

    private final TVKTrackInfo mTrackInfo;

    public RequestDeselectTrackEvent(TVKTrackInfo trackInfo) {
        this.mTrackInfo = trackInfo;
    }

    public TVKTrackInfo getTrackInfo() {
        return mTrackInfo;
    }

}
