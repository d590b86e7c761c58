package com.tencent.qqlive.multimedia.tvkplayer.vr.egl;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

/**
 * Asks EGL for the first config matching a strategy.
 */
public class EglConfigChooser {
    private final EglConfigStrategy strategy;
    private EGLConfig config;

    public EglConfigChooser(EglConfigStrategy strategy) {
        this.strategy = strategy;
    }

    /**
     * True when EGL returned at least one matching config; getConfig then holds it.
     */
    public boolean findConfig(EGL10 egl, EGLDisplay display) {
        EGLConfig[] configs = new EGLConfig[1];
        int[] count = new int[1];
        if (!egl.eglChooseConfig(display, strategy.getAttributes(), configs, 1, count) || count[0] <= 0) {
            return false;
        }
        config = configs[0];
        return config != null;
    }

    public EGLConfig getConfig() {
        return config;
    }
}
