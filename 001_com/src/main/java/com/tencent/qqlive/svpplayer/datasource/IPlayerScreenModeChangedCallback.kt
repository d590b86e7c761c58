package com.tencent.qqlive.svpplayer.datasource

import android.app.Activity
import android.view.View

/**
 * 转屏时 container 的高度也需要改变
 */
interface IPlayerScreenModeChangedCallback {

    /**
     * 转屏时播放器容器的大小调整
     */
    fun changePlayerContainerSize(
        activity: Activity,
        playerRootView: View,
        isSmallScreen: Boolean
    )
}
