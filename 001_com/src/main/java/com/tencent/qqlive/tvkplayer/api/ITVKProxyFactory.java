/*
 * Factory for the SDK's objects. The two createMediaPlayer overloads take a context and the video
 * view to draw into, and the second also takes a Looper. createVideoView and
 * createVideoView_Scroll build views, while createAlvoMex and createAudioFx each build one effect
 * chosen by a type enum.
 */
package com.tencent.qqlive.tvkplayer.api;

import android.content.Context;
import android.os.Looper;

import com.tencent.qqlive.multimedia.tvkplayer.api.ITVKVideoViewBase;
import com.tencent.qqlive.tvkplayer.api.postprocess.effect.audio.ITVKAudioFx;
import com.tencent.qqlive.tvkplayer.api.postprocess.effect.audio.TVKAudioFxType;
import com.tencent.qqlive.tvkplayer.api.postprocess.effect.video.ITVKVideoFx;
import com.tencent.qqlive.tvkplayer.api.postprocess.effect.video.TVKVideoFxType;

/**
 * Creates the SDK's objects: players, video views and effects (TVKSDKMgr.getProxyFactory()).
 */
public interface ITVKProxyFactory {

    ITVKMediaPlayer createMediaPlayer(Context context, ITVKVideoViewBase videoView);

    ITVKMediaPlayer createMediaPlayer(Context context, ITVKVideoViewBase videoView, Looper looper);

    ITVKVideoViewBase createVideoView(Context context, boolean isTextureView, boolean mediaOverlay);

    ITVKVideoViewBase createVideoView_Scroll(Context context);

    ITVKVideoFx createAlvoMex(TVKVideoFxType type);

    ITVKAudioFx createAudioFx(TVKAudioFxType type);
}
