/*
 * Five screen forms, from small common and vertical screens through full vertical to audio
 * playing, plus one for any other form.
 */
package com.tencent.qqlive.qmtplayer.plugin.bottombar.component.rotatebutton;

/**
 * 底栏转屏按钮所处的屏幕形态，决定按钮图标
 */
public enum ScreenValue {
    SMALL_COMMON_SCREEN,
    SMALL_VERTICAL_SCREEN,
    FULL_VERTICAL_SCREEN,
    AUDIO_PLAYING_SCREEN,
    OTHER_SCREEN
}
