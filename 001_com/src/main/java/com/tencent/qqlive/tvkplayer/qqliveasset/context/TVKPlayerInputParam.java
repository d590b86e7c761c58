package com.tencent.qqlive.tvkplayer.qqliveasset.context;

import com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo;

/**
 * What the caller asked the player to open, and whether an audio post processor is connected.
 */
public class TVKPlayerInputParam {

    private TVKPlayerVideoInfo playerVideoInfo;
    private boolean audioProcessorConnected;

    public TVKPlayerVideoInfo getPlayerVideoInfo() {
        return playerVideoInfo;
    }

    public void setPlayerVideoInfo(TVKPlayerVideoInfo playerVideoInfo) {
        this.playerVideoInfo = playerVideoInfo;
    }

    /**
     * Play type 2 (and 3, an offline copy of a VOD) is VOD.
     */
    public boolean isVodPlay() {
        return playerVideoInfo != null && (playerVideoInfo.getPlayType() == 2 || playerVideoInfo.getPlayType() == 3);
    }

    public boolean isLivePlay() {
        return playerVideoInfo != null && playerVideoInfo.isLivePlay();
    }

    public boolean isAudioProcessorConnected() {
        return audioProcessorConnected;
    }

    public void setAudioProcessorConnected(boolean audioProcessorConnected) {
        this.audioProcessorConnected = audioProcessorConnected;
    }
}
