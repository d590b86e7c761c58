package com.tencent.qqlive.tvkplayer.api.postprocess.effect.video;

/**
 * Draws the video over a Gaussian-blurred copy of itself: the blurred background rectangle and
 * size, and the rectangle of the sharp overlay, in normalized coordinates.
 */
public interface ITVKGaussianBlurVideoOverlayFx extends ITVKVideoFx {

    void setBlurRect(float left, float top, float right, float bottom);

    void setBlurBackgroundSize(int width, int height);

    void setOverlayRect(float left, float top, float right, float bottom);
}
