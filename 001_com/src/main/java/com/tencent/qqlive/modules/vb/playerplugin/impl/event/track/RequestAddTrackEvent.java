/*
 * Intent event asking the player to add one or more tracks; each entry pairs a track description
 * with its player video info, gathered into a new mutable list.
 */
package com.tencent.qqlive.modules.vb.playerplugin.impl.event.track;

import android.util.Pair;

import com.tencent.qqlive.modules.vb.playerplugin.impl.base.BasePlayerIntentEvent;
import com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKTrackInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * @Desc: 添加音视频轨请求
 */
public class RequestAddTrackEvent extends BasePlayerIntentEvent {

    private final List<Pair<TVKTrackInfo, TVKPlayerVideoInfo>> mTrackInfoList;

    /**
     * 单个trackInfo
     */
    public RequestAddTrackEvent(TVKTrackInfo trackInfo,
            TVKPlayerVideoInfo playerVideoInfo) {
        // Single-pair form wraps both arguments in one Pair, so the list always holds exactly one
        // entry, even when either argument is null.
        mTrackInfoList = new ArrayList<>();
        mTrackInfoList.add(new Pair<>(trackInfo, playerVideoInfo));
    }

    /**
     * 多个trackInfo
     */
    public RequestAddTrackEvent(Pair<TVKTrackInfo, TVKPlayerVideoInfo>... trackInfoList) {
        mTrackInfoList = new ArrayList<>();
        // An explicit null array yields an empty list instead of a NullPointerException; calling
        // with no arguments also gives an empty list.
        if (trackInfoList != null) {
            mTrackInfoList.addAll(Arrays.asList(trackInfoList));
        }
    }

    /**
     * Returns the internal list itself, so a caller's changes are seen by every later reader of
     * this event.
     */
    public List<Pair<TVKTrackInfo, TVKPlayerVideoInfo>> getTrackInfoList() {
        return mTrackInfoList;
    }
}
