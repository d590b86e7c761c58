/*
 * One query lets the screen-mode plugin read the page orientation as a ScreenOrientation int
 * constant.
 */
package com.tencent.qqlive.plugin.screenmanager;

import com.tencent.qqlive.plugin.common.ScreenOrientation;

/**
 * 屏幕模式插件向其 receiver 查询当前页面方向
 */
public interface IScreenModeBridge {
    @ScreenOrientation
    int getCurOrientation();
}
