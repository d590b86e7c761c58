/*
 * Switches the window between the normal layout and immersive fullscreen, and resizes the player
 * view to match. changePlayerContainerSize sets or clears the status-bar and navigation hiding
 * flags and the window fullscreen flag, then calls changePlayerHeight. That method saves the
 * view's current height before stretching it and restores the saved height on exit.
 */
package com.tencent.qqlive.svpplayer.datasource

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager

/**
 * 转屏时 container 的高度也需要改变成全屏
 */
class CommonSwitchPlayerScreenModeHelper : IPlayerScreenModeChangedCallback {

    /**
     * Saved small-screen height, kept per helper instance. It stays 0 until fullscreen is first
     * entered, and a height of 0 is never restored.
     */
    private var mHeightWhenSmallScreen = 0

    /**
     * 调整高度，全屏时撑满，退出全屏时恢复小屏高度
     */
    private fun changePlayerHeight(playerAnchorView: View, isFullScreen: Boolean) {
        val lp: ViewGroup.LayoutParams = playerAnchorView.layoutParams;
        if (isFullScreen) {
            // The height is saved before the view is stretched, so the value recorded is the
            // small-screen size.
            mHeightWhenSmallScreen = playerAnchorView.height
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT
        } else if (mHeightWhenSmallScreen > 0) {
            lp.height = mHeightWhenSmallScreen
        }
        // Reassigning the layout params is what makes the view apply the new height.
        playerAnchorView.layoutParams = lp
    }

    override fun changePlayerContainerSize(
        activity: Activity,
        playerRootView: View,
        isSmallScreen: Boolean
    ) {
        // If the activity has no window, the method returns without any change, so the height is
        // not touched either.
        val window = activity.window ?: return
        // 沉浸式视频，切换全屏时需要踢掉状态栏
        val decorView: View = window.decorView
        val uiOptions = decorView.systemUiVisibility
        var newUiOptions = uiOptions
        val hideStatus = View.SYSTEM_UI_FLAG_FULLSCREEN
        val hideNavigation = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        if (!isSmallScreen) {
            newUiOptions = newUiOptions or (hideStatus or hideNavigation)
        } else {
            // Only the bits this class adds are cleared; any other flags already in the UI options
            // are kept.
            newUiOptions = newUiOptions and (hideStatus or hideNavigation).inv()
        }
        decorView.systemUiVisibility = newUiOptions
        // 全屏时隐藏状态栏
        if (!isSmallScreen) {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        changePlayerHeight(playerRootView, !isSmallScreen);
    }
}
