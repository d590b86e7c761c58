package com.tencent.qqlive.multimedia.tvkcommon.utils;

/** A layout rectangle in unit coordinates (0..1, y up); the default is the whole surface. */
public class TVKRectLayoutF {
    public float left = 0.0f;
    public float top = 1.0f;
    public float right = 1.0f;
    public float bottom = 0.0f;
}
