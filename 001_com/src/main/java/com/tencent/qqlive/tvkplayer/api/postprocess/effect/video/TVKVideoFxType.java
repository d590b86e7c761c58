package com.tencent.qqlive.tvkplayer.api.postprocess.effect.video;

/**
 * The video effects the factory can create.
 */
public enum TVKVideoFxType {
    EFFECT_VR,
    EFFECT_COLOR_BLINDNESS,
    EFFECT_COLOR_CORRECTION,
}
