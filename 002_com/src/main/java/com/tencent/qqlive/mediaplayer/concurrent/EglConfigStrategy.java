package com.tencent.qqlive.mediaplayer.concurrent;

import javax.microedition.khronos.egl.EGL10;

/**
 * The EGL attributes to ask for: "FASTEST" is RGB565, any other name ("BEST") RGBA8888; both are
 * GLES 2.0 window configs without depth.
 */
public class EglConfigStrategy {
    private final int[] attribs;

    public EglConfigStrategy(String name) {
        boolean fastest = "FASTEST".equals(name);
        attribs = new int[] {
                EGL10.EGL_RED_SIZE, fastest ? 5 : 8,
                EGL10.EGL_GREEN_SIZE, fastest ? 6 : 8,
                EGL10.EGL_BLUE_SIZE, fastest ? 5 : 8,
                EGL10.EGL_ALPHA_SIZE, fastest ? 0 : 8,
                EGL10.EGL_DEPTH_SIZE, 0,
                EGL10.EGL_RENDERABLE_TYPE, 4, // EGL_OPENGL_ES2_BIT
                EGL10.EGL_SURFACE_TYPE, EGL10.EGL_WINDOW_BIT,
                EGL10.EGL_NONE };
    }

    int[] getAttribs() {
        return attribs;
    }
}
