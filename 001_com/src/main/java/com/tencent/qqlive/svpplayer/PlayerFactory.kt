/*
 * Builds players: each factory creates a player, calls initPlayer with a config and a screen mode,
 * then returns it. The short-video and feed factories pass their default configs to the generic
 * createPlayer with screen modes 0 and 1, while the long-video factory does the same steps on a
 * LongVideoPlayer.
 */
package com.tencent.qqlive.svpplayer

import com.tencent.qqlive.modules.vb.vmtplayer.impl.VMTDataSourceProvider
import com.tencent.qqlive.plugin.common.ScreenMode
import com.tencent.qqlive.svpplayer.datasource.ShortVideoDataSourceProvider
import com.tencent.qqlive.svpplayer.playerwrapper.LongVideoPlayer
import com.tencent.qqlive.svpplayer.pluginconfig.LongVideoPlayerConfig
import com.tencent.qqlive.svpplayer.pluginconfig.ShortVideoFeedPlayerConfig
import com.tencent.qqlive.svpplayer.pluginconfig.ShortVideoImmersivePlayerConfig

/**
 * 创建播放器的顶层函数，只依赖转屏类型
 */
fun <Provider : VMTDataSourceProvider> createPlayer(
    playerConfig: PlayerConfig<Provider>,
    @ScreenMode screenMode: Int,
): Player<Provider> {
    val player = Player<Provider>()
    // The player is initialised before it is returned, so callers never hold a player that has not
    // received its config.
    player.initPlayer(playerConfig, screenMode)
    return player
}

/**
 * 创建长点播播放器
 */
fun createLongVideoPlayer(
    playerConfig: LongVideoPlayerConfig = LongVideoPlayerConfig(),
    @ScreenMode screenMode: Int = 0,
): LongVideoPlayer {
    val player = LongVideoPlayer()
    player.initPlayer(playerConfig, screenMode)
    return player
}

/**
 * 创建沉浸式视频播放器
 */
fun createShortVideoPlayer(playerConfig: ShortVideoImmersivePlayerConfig = ShortVideoImmersivePlayerConfig()): Player<ShortVideoDataSourceProvider> =
    createPlayer(playerConfig, 0)

/**
 * 创建 feeds 流播放器
 */
fun createVideoFeedPlayer(playerConfig: ShortVideoFeedPlayerConfig = ShortVideoFeedPlayerConfig()): Player<ShortVideoDataSourceProvider> =
    createPlayer(playerConfig, 1)
