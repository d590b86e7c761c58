package com.tencent.qqlive.tvkplayer.qqliveasset.player.source;

/**
 * 播放器使用的源
 */
public interface ITVKMediaSource {

    /**
     * @return 判断是否有效
     */
    boolean isValid();
}
