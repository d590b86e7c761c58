package com.tencent.qqlive.tvkplayer.api.postprocess.effect.audio;

/**
 * One audio effect, created by TVKSDKMgr.getProxyFactory().createAudioFx.
 */
public interface ITVKAudioFx {

    TVKAudioFxType getEffectType();
}
