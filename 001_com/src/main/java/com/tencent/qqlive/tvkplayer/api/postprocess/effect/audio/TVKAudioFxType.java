package com.tencent.qqlive.tvkplayer.api.postprocess.effect.audio;

/**
 * The audio effects the factory can create.
 */
public enum TVKAudioFxType {
    EFFECT_TYPE_SURROUND,
}
