/*
 * Read-only questions about PIP, screen size, stream orientation and casting that rest-mode logic
 * asks of the player.
 */
package com.tencent.qqlive.modules.vb.qmtpluginkit.impl.plugin.rest;

public interface IQMTRestModeBridge {
    /** 是否处于PIP中 */
    boolean isInPip();

    /** 当前是否是小屏 */
    boolean isSmallScreen();

    /** 视频流是否是竖屏 */
    boolean isVerticalStream();

    /** 是否正在投屏 */
    boolean isDlnaCasting();
}
