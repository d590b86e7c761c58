/*
 * Intent event asking the player to switch to the given audio track. It only wraps the track info
 * reference, stored as passed (including null), and returns it from getAudioTrackInfo.
 */
package com.tencent.qqlive.modules.vb.playerplugin.impl.event.audiotrack;

import com.tencent.qqlive.modules.vb.playerplugin.impl.base.BasePlayerIntentEvent;
import com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo;

/**
 * 请求音轨切换事件
 */
public class RequestAudioTrackChangeEvent extends BasePlayerIntentEvent {
    private final TVKNetVideoInfo.AudioTrackInfo mAudioTrackInfo;

    public RequestAudioTrackChangeEvent(TVKNetVideoInfo.AudioTrackInfo audioTrackInfo) {
        mAudioTrackInfo = audioTrackInfo;
    }

    /**
     * @return 音轨信息
     */
    public TVKNetVideoInfo.AudioTrackInfo getAudioTrackInfo() {
        return mAudioTrackInfo;
    }
}
