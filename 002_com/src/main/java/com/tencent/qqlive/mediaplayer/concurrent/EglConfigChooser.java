/*
 * Wraps eglChooseConfig so a caller asks once and then reads back the chosen config.
 */
package com.tencent.qqlive.mediaplayer.concurrent;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

/**
 * Picks the first EGL config that meets a strategy; getConfig is null until chooseConfig succeeds.
 */
public class EglConfigChooser {
    private final EglConfigStrategy strategy;
    private EGLConfig config;

    public EglConfigChooser(EglConfigStrategy strategy) {
        this.strategy = strategy;
    }

    /**
     * Asks for at most one match and returns false when the call fails or finds none, leaving any
     * earlier config in place.
     */
    public boolean chooseConfig(EGL10 egl, EGLDisplay display) {
        EGLConfig[] configs = new EGLConfig[1];
        int[] num = new int[1];
        if (!egl.eglChooseConfig(display, strategy.getAttribs(), configs, 1, num) || num[0] < 1) {
            return false;
        }
        config = configs[0];
        return config != null;
    }

    public EGLConfig getConfig() {
        return config;
    }
}
