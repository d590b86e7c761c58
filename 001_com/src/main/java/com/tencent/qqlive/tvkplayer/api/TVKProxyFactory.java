/*
 * Single shared factory that turns the public factory calls into concrete objects. Players come
 * from MediaPlayerFactory and views are TVKPlayerVideoView instances. Video effects are picked by
 * type among three classes, and audio effects are delegated to AudioFxProcessorFactory. It keeps
 * no state of its own beyond the instance.
 */
package com.tencent.qqlive.tvkplayer.api;

import android.content.Context;
import android.os.Looper;

import com.tencent.qqlive.multimedia.tvkplayer.api.ITVKVideoViewBase;
import com.tencent.qqlive.multimedia.tvkplayer.renderview.TVKPlayerVideoView;
import com.tencent.qqlive.tvkplayer.logic.MediaPlayerFactory;
import com.tencent.qqlive.tvkplayer.api.postprocess.effect.audio.ITVKAudioFx;
import com.tencent.qqlive.tvkplayer.api.postprocess.effect.audio.TVKAudioFxType;
import com.tencent.qqlive.tvkplayer.api.postprocess.effect.video.ITVKVideoFx;
import com.tencent.qqlive.tvkplayer.api.postprocess.effect.video.TVKVideoFxType;
import com.tencent.qqlive.tvkplayer.postprocess.monet.TVKColorBlindnessFx;
import com.tencent.qqlive.tvkplayer.postprocess.monet.TVKColorCorrectionFx;
import com.tencent.qqlive.tvkplayer.postprocess.monet.TVKVRFxV2;

import alvomex.AudioFxProcessorFactory;
import app.log.TvkLogger;

/**
 * The SDK's factory. Players are 003's player manager, behind the proxy that runs their calls on
 * the player's looper.
 */
class TVKProxyFactory implements ITVKProxyFactory {

    /**
     * Created eagerly when the class loads, so getInstance needs no locking and always returns the
     * same object.
     */
    private static final TVKProxyFactory INSTANCE = new TVKProxyFactory();

    static TVKProxyFactory getInstance() {
        return INSTANCE;
    }

    @Override
    public ITVKMediaPlayer createMediaPlayer(Context context, ITVKVideoViewBase videoView) {
        // Passes a null looper; what MediaPlayerFactory does with null is decided there.
        return createMediaPlayer(context, videoView, null);
    }

    @Override
    public ITVKMediaPlayer createMediaPlayer(Context context, ITVKVideoViewBase videoView, Looper looper) {
        return MediaPlayerFactory.getInstance().createPlayer(context, videoView, looper);
    }

    @Override
    public ITVKVideoViewBase createVideoView(Context context, boolean isTextureView, boolean mediaOverlay) {
        // the player manager renders into 003's view
        return new TVKPlayerVideoView(context, isTextureView, mediaOverlay, false);
    }

    @Override
    public ITVKVideoViewBase createVideoView_Scroll(Context context) {
        // The scroll variant is the ordinary view call with isTextureView false and mediaOverlay
        // true.
        return createVideoView(context, false, true);
    }

    @Override
    public ITVKVideoFx createAlvoMex(TVKVideoFxType type) {
        // type must not be null: a switch over a null enum throws NullPointerException before any
        // case is tried.
        switch (type) {
            case EFFECT_VR:
                return new TVKVRFxV2();
            case EFFECT_COLOR_BLINDNESS:
                return new TVKColorBlindnessFx();
            case EFFECT_COLOR_CORRECTION:
                return new TVKColorCorrectionFx();
            default:
                // an effect with no Monet module
                TvkLogger.warn("TVKPlayer[TVKProxyFactory]", "createAlvoMex, unsupported effect " + type);
                // Callers get null for any effect type other than the three above and must check
                // for it before adding the effect to a processor.
                return null;
        }
    }

    @Override
    public ITVKAudioFx createAudioFx(TVKAudioFxType type) {
        return AudioFxProcessorFactory.createAudioFx(type);
    }
}
