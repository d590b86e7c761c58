/*
 * Read-only queries on player state: buffering, timing, tracks, playing and pausing flags, the
 * video view and the rich-media synchronizer. MediaPlayerWrapper answers each by asking its
 * player, and the two @Nullable getters may return null.
 */
package com.tencent.qqlive.modules.vb.playerplugin.impl;

import androidx.annotation.Nullable;

import com.tencent.qqlive.multimedia.tvkplayer.api.ITVKVideoViewBase;
import com.tencent.qqlive.tvkplayer.api.TVKTrackInfo;
import com.tencent.qqlive.tvkplayer.api.richmedia.sync.ITVKRichMediaSynchronizer;

public interface PlayerStatus {
    int getBufferPercent();
    long getDuration();
    long getCurrentPosition();
    TVKTrackInfo[] getTrackInfo();
    long getPlayedTime();
    boolean isPlaying();

    @Nullable
    ITVKVideoViewBase getTVKVideoView();

    boolean isPausing();

    @Nullable
    ITVKRichMediaSynchronizer getRichMediaSynchronizer();
}
