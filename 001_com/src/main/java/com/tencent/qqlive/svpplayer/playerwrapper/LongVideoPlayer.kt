/*
 * Long-video player that, when told the screen mode has changed, resizes its container and then
 * re-initialises itself in a matching screen mode. The callback object is registered with the page
 * plugin every time initPlayer runs. The new mode comes from the small-screen flag and, outside
 * small screen, from the provider's video stream ratio.
 */
package com.tencent.qqlive.svpplayer.playerwrapper

import com.tencent.qqlive.plugin.common.ScreenMode
import com.tencent.qqlive.svpplayer.Player
import com.tencent.qqlive.svpplayer.PlayerCallback
import com.tencent.qqlive.svpplayer.PlayerConfig
import com.tencent.qqlive.svpplayer.datasource.LongVideoDataSourceProvider

class LongVideoPlayer : Player<LongVideoDataSourceProvider>() {

    private val mSelfObserver: PlayerCallback = object : PlayerCallback {
        override fun onScreenModeChanged(isSmallScreen: Boolean) {
            val provider = currentDataSourceProvider
            val switchPlayerScreenModeHelper = provider?.switchPlayerScreenModeHelper
            // The resize needs the provider, its helper, the activity and the anchor view all
            // present. If any one is missing, only the resize is skipped and re-initialisation
            // still runs.
            if (provider != null && switchPlayerScreenModeHelper != null) {
                val activity = mActivity
                val anchorView = mAnchorView
                if (activity != null && anchorView != null) {
                    switchPlayerScreenModeHelper.changePlayerContainerSize(
                        activity,
                        anchorView,
                        isSmallScreen
                    )
                }
            }

            playerConfig?.let {
                // 0: small screen, 1: vertical stream, 2: landscape stream
                val playerScreenMode = if (isSmallScreen) {
                    0
                } else {
                    // Example: a ratio of 0.5625 gives 1 and a ratio of 1.78 gives 2. Exactly 1,
                    // or a missing provider or ratio (which falls back to 2f), also gives 2.
                    val screenMode = currentDataSourceProvider?.getVideoStreamRatio() ?: 2f
                    if (screenMode < 1) {
                        1
                    } else {
                        2
                    }
                }
                // This goes through the override below, so mSelfObserver is registered again after
                // super.initPlayer.
                initPlayer(it, playerScreenMode)
            }
        }
    }

    override fun initPlayer(
        playerConfig: PlayerConfig<LongVideoDataSourceProvider>,
        @ScreenMode screenMode: Int
    ) {
        super.initPlayer(playerConfig, screenMode)
        // If pagePlugin() returns null, nothing is registered and screen-mode changes will not
        // reach mSelfObserver.
        pagePlugin()?.registerCallback(mSelfObserver)
    }
}
