package com.tencent.qqlive.tvkplayer.api;

import android.content.Context;
import android.os.Looper;

import com.tencent.qqlive.multimedia.tvkplayer.api.ITVKVideoViewBase;
import com.tencent.qqlive.tvkplayer.api.postprocess.effect.audio.ITVKAudioFx;
import com.tencent.qqlive.tvkplayer.api.postprocess.effect.audio.TVKAudioFxType;
import com.tencent.qqlive.tvkplayer.api.postprocess.effect.video.ITVKVideoFx;
import com.tencent.qqlive.tvkplayer.api.postprocess.effect.video.TVKVideoFxType;

/**
 * The SDK's factory. Players and views come from 003's player manager and render views once they
 * are joined here; until then those calls fail with IllegalStateException.
 */
class TVKProxyFactory implements ITVKProxyFactory {

    private static final TVKProxyFactory INSTANCE = new TVKProxyFactory();

    static TVKProxyFactory getInstance() {
        return INSTANCE;
    }

    @Override
    public ITVKMediaPlayer createMediaPlayer(Context context, ITVKVideoViewBase videoView) {
        return createMediaPlayer(context, videoView, null);
    }

    @Override
    public ITVKMediaPlayer createMediaPlayer(Context context, ITVKVideoViewBase videoView, Looper looper) {
        throw new IllegalStateException("no player manager joined to TVKSDKMgr yet");
    }

    @Override
    public ITVKVideoViewBase createVideoView(Context context, boolean isTextureView, boolean isSurfaceScroll) {
        throw new IllegalStateException("no video view joined to TVKSDKMgr yet");
    }

    @Override
    public ITVKVideoViewBase createVideoView_Scroll(Context context) {
        return createVideoView(context, false, true);
    }

    @Override
    public ITVKVideoFx createAlvoMex(TVKVideoFxType type) {
        throw new IllegalStateException("no video effect joined to TVKSDKMgr yet");
    }

    @Override
    public ITVKAudioFx createAudioFx(TVKAudioFxType type) {
        throw new IllegalStateException("no audio effect joined to TVKSDKMgr yet");
    }
}
