package com.tencent.qqlive.plugin.scale.scale;

import android.view.TextureView;

/**
 * Host-side hooks used to query playback state, show the zoom percentage, report the end of a
 * scale and reach the video TextureView.
 */
public interface IScaleAdapter {
    /**
     * 是否正在播放
     */
    boolean isPlaying();

    /**
     * 在屏幕上显示scale tips
     *
     * @param scaleText 缩放比例文字
     */
    void showScale(String scaleText);

    /***
     * 缩放结束的回调
     */
    void onEndScale();

    /**
     * 返回TextureView对象
     */
    TextureView getTextureView();
}
