package com.tencent.qqlive.tvkplayer.api.postprocess;

import com.tencent.qqlive.tvkplayer.api.postprocess.effect.video.ITVKVideoFx;

/**
 * Runs the added video effects over the player's video frames.
 */
public interface ITVKVideoFxProcessor extends ITVKPostProcessor {

    void addFxModel(ITVKVideoFx videoFx) throws IllegalStateException;

    void removeFx(ITVKVideoFx videoFx);
}
