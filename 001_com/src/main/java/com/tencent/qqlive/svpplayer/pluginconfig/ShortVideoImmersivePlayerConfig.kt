/*
 * Configures the player for the immersive short-video page with one full-screen plugin set that is
 * returned whatever screen mode is passed in. It adds gesture, play-pause, progress, preview and
 * scale handling to the network and arbiter plugins, and two of these entries carry short-video
 * receiver classes. A new ShortVideoDataSourceProvider is created on every request, and the page
 * plugin class and interceptor factory are the same shared ones the other configs use.
 */
package com.tencent.qqlive.svpplayer.pluginconfig

import com.tencent.qqlive.modules.vb.vmtplayer.export.interceptor.IVMTInterceptorPriorityConfigFactory
import com.tencent.qqlive.modules.vb.vmtplayer.impl.config.VMTPluginItem
import com.tencent.qqlive.plugin.common.ScreenMode
import com.tencent.qqlive.plugin.gesture.QMTPlayerGesturePlugin
import com.tencent.qqlive.plugin.keepscreenon.QMTKeepScreenOnPlugin
import com.tencent.qqlive.plugin.network.QMTNetworkPlugin
import com.tencent.qqlive.plugin.networkinterrupt.NetworkInterruptPlugin
import com.tencent.qqlive.plugin.playerarbiterplugin.QMTPlayerArbiterPlugin
import com.tencent.qqlive.plugin.scale.ShortVideoScalePlugin
import com.tencent.qqlive.plugin.scale.ShortVideoScalePluginReceiver
import com.tencent.qqlive.plugin.seekpreivew.QMTPreviewPlugin
import com.tencent.qqlive.plugin.seekpreivew.ShortVideoPreviewPluginReceiver
import com.tencent.qqlive.plugin.shortvideoplaypause.ShortVideoPlayPausePlugin
import com.tencent.qqlive.plugin.shortvideoprogress.ShortVideoProgressPlugin
import com.tencent.qqlive.plugin.tipsmanager.QMTTipsManagerPlugin
import com.tencent.qqlive.svpplayer.PlayerConfig
import com.tencent.qqlive.svpplayer.createInterceptorFactory
import com.tencent.qqlive.svpplayer.datasource.ShortVideoDataSourceProvider
import com.tencent.qqlive.svpplayer.pageplugin.PagePlugin

/**
 * # 短视频沉浸式页面的播放器配置
 */
class ShortVideoImmersivePlayerConfig : PlayerConfig<ShortVideoDataSourceProvider>() {

    /**
     * The screen mode is ignored, so even a small-screen value of 0 gets the full-screen immersive
     * set.
     */
    override fun pluginItemListWithScreenMode(@ScreenMode screenMode: Int): Set<VMTPluginItem> {
        val plugins = createFullScreenPluginConfig()
        return plugins
    }

    override fun pagePluginClass(): Class<out PagePlugin> {
        return PagePlugin::class.java
    }

    /**
     * No caching is done here, so repeated calls give separate ShortVideoDataSourceProvider
     * instances.
     */
    override fun dataSourceProvider(): ShortVideoDataSourceProvider {
        return ShortVideoDataSourceProvider()
    }

    override fun interceptorConfigFactory(): IVMTInterceptorPriorityConfigFactory {
        return createInterceptorFactory()
    }

    /**
     * 短视频沉浸式插件配置项
     */
    private fun createFullScreenPluginConfig(): Set<VMTPluginItem> {
        // Each call builds a new HashSet, so a caller that changes the returned set does not
        // affect later calls.
        val plugins = HashSet<VMTPluginItem>()
        plugins.apply {
            this.add(VMTPluginItem(QMTPlayerArbiterPlugin::class.java))
            this.add(VMTPluginItem(QMTNetworkPlugin::class.java))
            this.add(VMTPluginItem(NetworkInterruptPlugin::class.java))
            this.add(VMTPluginItem(QMTTipsManagerPlugin::class.java))
            this.add(VMTPluginItem(QMTPlayerGesturePlugin::class.java))
            this.add(VMTPluginItem(ShortVideoPlayPausePlugin::class.java))
            this.add(VMTPluginItem(QMTKeepScreenOnPlugin::class.java))
            this.add(VMTPluginItem(ShortVideoProgressPlugin::class.java))
            // The preview plugin is paired with ShortVideoPreviewPluginReceiver and null as the
            // third argument. Its plain single-argument registration in the long-video config has
            // no receiver class.
            this.add(VMTPluginItem(QMTPreviewPlugin::class.java, ShortVideoPreviewPluginReceiver::class.java, null))
            // A short-video scale plugin with its own receiver class takes the place of the
            // ScalePlugin used for long videos.
            this.add(VMTPluginItem(ShortVideoScalePlugin::class.java, ShortVideoScalePluginReceiver::class.java, null))
        }
        return plugins
    }
}
