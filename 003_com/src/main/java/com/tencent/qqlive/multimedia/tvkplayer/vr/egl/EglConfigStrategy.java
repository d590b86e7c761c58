package com.tencent.qqlive.multimedia.tvkplayer.vr.egl;

import android.opengl.EGL14;

import javax.microedition.khronos.egl.EGL10;

/**
 * The EGL config wanted, by name: "FASTEST" is RGB 565 without depth, "BEST" is RGBA 8888 with a
 * 16-bit depth buffer. Both are OpenGL ES 2 window configs; an unknown name means BEST.
 */
public class EglConfigStrategy {
    private final int[] attributes;

    public EglConfigStrategy(String name) {
        if ("FASTEST".equals(name)) {
            attributes = new int[]{
                    EGL10.EGL_RED_SIZE, 5,
                    EGL10.EGL_GREEN_SIZE, 6,
                    EGL10.EGL_BLUE_SIZE, 5,
                    EGL10.EGL_DEPTH_SIZE, 0,
                    EGL10.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                    EGL10.EGL_SURFACE_TYPE, EGL10.EGL_WINDOW_BIT,
                    EGL10.EGL_NONE
            };
        } else {
            attributes = new int[]{
                    EGL10.EGL_RED_SIZE, 8,
                    EGL10.EGL_GREEN_SIZE, 8,
                    EGL10.EGL_BLUE_SIZE, 8,
                    EGL10.EGL_ALPHA_SIZE, 8,
                    EGL10.EGL_DEPTH_SIZE, 16,
                    EGL10.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                    EGL10.EGL_SURFACE_TYPE, EGL10.EGL_WINDOW_BIT,
                    EGL10.EGL_NONE
            };
        }
    }

    int[] getAttributes() {
        return attributes.clone();
    }
}
