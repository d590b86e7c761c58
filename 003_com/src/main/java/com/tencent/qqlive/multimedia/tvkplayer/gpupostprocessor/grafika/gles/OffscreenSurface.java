package com.tencent.qqlive.multimedia.tvkplayer.gpupostprocessor.grafika.gles;

/**
 * An offscreen (pbuffer) surface of a fixed size.
 */
public class OffscreenSurface extends EglSurfaceBase {
    public OffscreenSurface(EglCore eglCore, int width, int height) {
        super(eglCore);
        eglSurface = eglCore.createOffscreenSurface(width, height);
    }
}
