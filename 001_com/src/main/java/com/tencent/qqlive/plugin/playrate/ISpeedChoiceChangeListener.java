package com.tencent.qqlive.plugin.playrate;

/**
 * Told the speed the user picked.
 */
public interface ISpeedChoiceChangeListener {
    void onSpeedPlayChoiceChange(float speed);
}
