/*
 * Integer codes for small-window, vertical-fullscreen and landscape-fullscreen screen modes.
 */
package com.tencent.qqlive.plugin.common;

public @interface ScreenMode {
    //小窗口
    int SCREEN_MODE_SMALL = 0;
    //全屏竖屏
    int SCREEN_MODE_FULLSCREEN_VERTICAL = 1;
    //全屏横屏
    int SCREEN_MODE_FULLSCREEN_LANDSCAPE = 2;
}
