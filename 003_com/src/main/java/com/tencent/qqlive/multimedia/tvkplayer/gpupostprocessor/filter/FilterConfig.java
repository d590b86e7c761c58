package com.tencent.qqlive.multimedia.tvkplayer.gpupostprocessor.filter;

/**
 * Post-processing switches set through the render params (VERenderMgr.setRenderParams). Static,
 * so they apply to every render manager.
 */
public class FilterConfig {
    public static int degree = 0;
    public static boolean record = false;
    public static boolean beauty = false;
    public static float blur = 0;
    public static int cameraFace = 0;
    public static int recordMode = 0;
    public static int coverMode = 0;
    public static float rosy = 0;
    public static float brightness = 0;
    public static float saturation = 0;
}
