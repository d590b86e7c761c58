/*
 * Per-track callbacks, each naming the TVKVideoTrackInfo it concerns, so one listener can serve
 * several tracks. They cover net info, showing start and end, size changes, and errors given as a
 * type and a code.
 */
package com.tencent.qqlive.tvkplayer.api;

/**
 * Reports on a selected video track (see TVKVideoTrackInfo.setVideoTrackListener).
 */
public interface ITVKVideoTrackListener {

    void onVideoTrackNetInfo(TVKVideoTrackInfo trackInfo, TVKNetVideoInfo netVideoInfo);

    void onVideoTrackShowingStart(TVKVideoTrackInfo trackInfo);

    void onVideoTrackShowingEnd(TVKVideoTrackInfo trackInfo);

    void onVideoTrackSizeChange(TVKVideoTrackInfo trackInfo, int width, int height);

    void onVideoTrackError(TVKVideoTrackInfo trackInfo, int errType, int errCode);
}
