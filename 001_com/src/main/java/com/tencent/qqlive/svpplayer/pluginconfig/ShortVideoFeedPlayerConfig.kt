/*
 * Configures the short-video feed player with one small plugin set that is used for every screen
 * mode. It returns a new ShortVideoDataSourceProvider on each request and reuses the base
 * PagePlugin class and the shared interceptor factory.
 */
package com.tencent.qqlive.svpplayer.pluginconfig

import com.tencent.qqlive.modules.vb.vmtplayer.export.interceptor.IVMTInterceptorPriorityConfigFactory
import com.tencent.qqlive.modules.vb.vmtplayer.impl.config.VMTPluginItem
import com.tencent.qqlive.plugin.common.ScreenMode
import com.tencent.qqlive.plugin.keepscreenon.QMTKeepScreenOnPlugin
import com.tencent.qqlive.plugin.network.QMTNetworkPlugin
import com.tencent.qqlive.plugin.networkinterrupt.NetworkInterruptPlugin
import com.tencent.qqlive.plugin.playerarbiterplugin.QMTPlayerArbiterPlugin
import com.tencent.qqlive.plugin.shortvideobottombar.ShortVideoBottomBarPlugin
import com.tencent.qqlive.plugin.tipsmanager.QMTTipsManagerPlugin
import com.tencent.qqlive.svpplayer.PlayerConfig
import com.tencent.qqlive.svpplayer.createInterceptorFactory
import com.tencent.qqlive.svpplayer.datasource.ShortVideoDataSourceProvider
import com.tencent.qqlive.svpplayer.pageplugin.PagePlugin

/**
 * # 短视频 feed 页配置
 */
class ShortVideoFeedPlayerConfig : PlayerConfig<ShortVideoDataSourceProvider>() {

    /**
     * The screen mode is ignored, so small-screen and full-screen requests get the same plugin
     * set.
     */
    override fun pluginItemListWithScreenMode(@ScreenMode screenMode: Int): Set<VMTPluginItem> {
        val plugins = createSmallScreenPluginConfig()
        return plugins
    }

    override fun pagePluginClass(): Class<out PagePlugin> {
        return PagePlugin::class.java
    }

    override fun dataSourceProvider(): ShortVideoDataSourceProvider {
        // Unlike the long-video config, nothing is cached here, so each call returns a separate
        // provider instance.
        return ShortVideoDataSourceProvider()
    }

    override fun interceptorConfigFactory(): IVMTInterceptorPriorityConfigFactory {
        return createInterceptorFactory()
    }

    /**
     * 短视频小屏插件配置项
     */
    private fun createSmallScreenPluginConfig(): Set<VMTPluginItem> {
        // A new HashSet is built for each call, and it holds only arbiter, network, interrupt,
        // tips, the short-video bottom bar and keep-screen-on.
        val plugins = HashSet<VMTPluginItem>()
        plugins.apply {
            this.add(VMTPluginItem(QMTPlayerArbiterPlugin::class.java))
            this.add(VMTPluginItem(QMTNetworkPlugin::class.java))
            this.add(VMTPluginItem(NetworkInterruptPlugin::class.java))
            this.add(VMTPluginItem(QMTTipsManagerPlugin::class.java))
            this.add(VMTPluginItem(ShortVideoBottomBarPlugin::class.java))
            this.add(VMTPluginItem(QMTKeepScreenOnPlugin::class.java))
        }
        return plugins
    }
}
