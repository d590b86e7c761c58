package com.tencent.qqlive.tvkplayer.api;

import com.tencent.qqlive.multimedia.tvkplayer.api.ITVKVideoViewBase;

/**
 * A video track (trackType 1) shown in its own view; the player reports on it through the
 * listener set here.
 */
public class TVKVideoTrackInfo extends TVKTrackInfo {

    private ITVKVideoTrackListener videoTrackListener;

    private ITVKVideoViewBase videoView;

    public TVKVideoTrackInfo() {
        trackType = 1;
    }

    public void setVideoTrackListener(ITVKVideoTrackListener listener) {
        videoTrackListener = listener;
    }

    public ITVKVideoTrackListener getVideoTrackListener() {
        return videoTrackListener;
    }

    public void updateVideoView(ITVKVideoViewBase view) {
        videoView = view;
    }

    public ITVKVideoViewBase getVideoView() {
        return videoView;
    }
}
