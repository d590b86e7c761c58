package com.tencent.qqlive.tvkplayer.api;

/**
 * Anything the player can draw its video into; the video views implement it.
 */
public interface ITVKDrawableContainer {
}
