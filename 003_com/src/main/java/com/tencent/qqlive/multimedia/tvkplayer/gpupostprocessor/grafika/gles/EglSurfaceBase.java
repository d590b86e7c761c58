/*
 * Holds one EGL surface handle of an EglCore and forwards size queries, make-current, swaps and
 * release to that core with the handle; subclass constructors set the handle.
 */
package com.tencent.qqlive.multimedia.tvkplayer.gpupostprocessor.grafika.gles;

import android.opengl.EGL14;
import android.opengl.EGLSurface;

/**
 * An EGL surface of an EglCore: window or offscreen.
 */
class EglSurfaceBase {
    protected final EglCore eglCore;
    protected EGLSurface eglSurface = EGL14.EGL_NO_SURFACE;

    EglSurfaceBase(EglCore eglCore) {
        this.eglCore = eglCore;
    }

    public int getWidth() {
        return eglCore.querySurface(eglSurface, EGL14.EGL_WIDTH);
    }

    public int getHeight() {
        return eglCore.querySurface(eglSurface, EGL14.EGL_HEIGHT);
    }

    public void makeCurrent() {
        eglCore.makeCurrent(eglSurface);
    }

    public boolean swapBuffers() {
        return eglCore.swapBuffers(eglSurface);
    }

    public void release() {
        eglCore.releaseSurface(eglSurface);
        // Reset so later calls pass EGL_NO_SURFACE, not the released handle.
        eglSurface = EGL14.EGL_NO_SURFACE;
    }
}
