/*
 * Immutable layout values for the screenshot preview, both set once in the constructor.
 */
package com.tencent.qqlive.qmtplayer.plugin.screenshare;

/**
 * 截图预览的布局信息：是否为讨论（发表）样式，以及图片宽高比
 */
public class ScreenViewInfo {
    public final boolean discussType;
    public final float aspectRatio;

    public ScreenViewInfo(boolean discussType, float aspectRatio) {
        this.discussType = discussType;
        this.aspectRatio = aspectRatio;
    }
}
