package com.tencent.qqlive.tvkplayer.api.postprocess;

import com.tencent.qqlive.tvkplayer.api.postprocess.effect.audio.ITVKAudioFx;

/**
 * Runs the added audio effects over the player's audio frames.
 */
public interface ITVKAudioFxProcessor extends ITVKPostProcessor {

    boolean addFxModel(ITVKAudioFx audioFx);

    void removeFx(ITVKAudioFx audioFx);
}
