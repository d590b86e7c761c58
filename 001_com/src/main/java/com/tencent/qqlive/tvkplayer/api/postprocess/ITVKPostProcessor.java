package com.tencent.qqlive.tvkplayer.api.postprocess;

/**
 * A processor the player runs its decoded frames through once connected
 * (ITVKMediaPlayer.connectPostProcessor).
 */
public interface ITVKPostProcessor {
}
