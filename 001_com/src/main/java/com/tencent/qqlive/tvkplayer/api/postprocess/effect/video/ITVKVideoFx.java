package com.tencent.qqlive.tvkplayer.api.postprocess.effect.video;

/**
 * One video effect, created by TVKSDKMgr.getProxyFactory().createAlvoMex.
 */
public interface ITVKVideoFx {
}
