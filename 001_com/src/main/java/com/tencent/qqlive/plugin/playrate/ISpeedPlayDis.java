/*
 * Speed display contract: it receives applied speeds and reports the current speed, the TV maximum
 * and the casting state.
 */
package com.tencent.qqlive.plugin.playrate;

/**
 * 播放速率选择
 */
public interface ISpeedPlayDis extends ISpeedChoiceChangeListener {
    void setVMSpeed(float speed);

    float getPlaySpeedRatio();

    float getMaxTVSpeed();

    boolean isDlnaCasting();
}
