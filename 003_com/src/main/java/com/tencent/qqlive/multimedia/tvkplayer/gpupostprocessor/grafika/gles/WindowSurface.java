package com.tencent.qqlive.multimedia.tvkplayer.gpupostprocessor.grafika.gles;

import android.view.Surface;

/**
 * Draws to a window (the caller's Surface, which stays the caller's).
 */
public class WindowSurface extends EglSurfaceBase {
    public WindowSurface(EglCore eglCore, Surface surface) {
        super(eglCore);
        eglSurface = eglCore.createWindowSurface(surface);
    }
}
