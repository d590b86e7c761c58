package com.tencent.qqlive.plugin.scale.scale;

/**
 * Receives scale progress: per-step factors, percentage text, and the end of a gesture.
 */
public interface IScaleCallback {
    /***
     * 缩放事件回调, 通知播放器上层缩放比例的改变事件
     *
     * @param scale
     *            本次缩放因子
     */
    void onScaleChanged(float scale);

    /***
     * 缩放结束的回调
     */
    void onEndScale();

    /**
     * 在屏幕上显示scale tips
     *
     * @param scaleText 缩放比例文字
     */
    void showScale(String scaleText);

}
