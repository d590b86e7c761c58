/*
 * Adds screen-mode and mobile-network-pause notifications to VMTPlayerCallback. Each method
 * declared here has an empty default body, so an implementer overrides only what it needs.
 * Player.registerCallback hands the callback to the page plugin.
 */
package com.tencent.qqlive.svpplayer

import com.tencent.qqlive.modules.vb.pageplugin.impl.VMTPlayerCallback
import com.tencent.qqlive.modules.vb.playerplugin.impl.VMTPlayerState
import com.tencent.qqlive.modules.vb.playerplugin.impl.event.error.ErrorInfo
import com.tencent.qqlive.plugin.networkinterrupt.INetworkInterruptCallback

interface PlayerCallback : VMTPlayerCallback {
    /**
     * 视频错误信息通知
     */
    override fun onError(errorInfo: ErrorInfo?) {}
    
    /**
     * 播放器状态通知
     */
    override fun onPlayerStateChanged(state: VMTPlayerState?) {}

    /**
     * 窗口状态发生变化通知（小窗、全屏）
     * @param isSmallScreen true -> 小窗，false -> 全屏
     */
    fun onScreenModeChanged(isSmallScreen: Boolean) {}
    
    /**
     * 移动网络暂停通知
     */
    fun onPausedByMobileNet(callback: INetworkInterruptCallback?) {}
}
