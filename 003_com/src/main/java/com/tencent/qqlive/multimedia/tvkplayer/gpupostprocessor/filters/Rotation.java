package com.tencent.qqlive.multimedia.tvkplayer.gpupostprocessor.filters;

/**
 * How a texture is turned when drawn, clockwise.
 */
public enum Rotation {
    NORMAL, ROTATION_90, ROTATION_180, ROTATION_270
}
