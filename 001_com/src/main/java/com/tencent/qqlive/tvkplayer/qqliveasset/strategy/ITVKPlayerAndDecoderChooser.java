package com.tencent.qqlive.tvkplayer.qqliveasset.strategy;

/**
 * Chooses the player core and, for it, the video decoder.
 */
public interface ITVKPlayerAndDecoderChooser {

    int choosePlayerStrategy();

    int chooseVideoDecoderStrategy(int playerStrategy);
}
