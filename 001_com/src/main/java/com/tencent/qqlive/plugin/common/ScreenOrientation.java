package com.tencent.qqlive.plugin.common;

/**
 * 横竖屏方向，取值同 ActivityInfo.SCREEN_ORIENTATION_*
 */
public @interface ScreenOrientation {
}
