/*
 * Lists what a Player installs: the plugin set for each screen mode, the page plugin class, a data
 * source provider and an optional interceptor factory. getPluginConfig packs these into the
 * VMTPluginConfig that Player.initPlayer installs.
 */
package com.tencent.qqlive.svpplayer

import com.tencent.qqlive.modules.vb.vmtplayer.export.interceptor.IVMTInterceptorPriorityConfigFactory
import com.tencent.qqlive.modules.vb.vmtplayer.impl.VMTDataSourceProvider
import com.tencent.qqlive.modules.vb.vmtplayer.impl.config.VMTPluginConfig
import com.tencent.qqlive.modules.vb.vmtplayer.impl.config.VMTPluginItem
import com.tencent.qqlive.plugin.common.ScreenMode
import com.tencent.qqlive.svpplayer.pageplugin.PagePlugin

abstract class PlayerConfig<PROVIDER : VMTDataSourceProvider> {
    /**
     * 插件集合列表，不同窗口状态取不同的插件集合列表
     */
    abstract fun pluginItemListWithScreenMode(@ScreenMode screenMode: Int): Set<VMTPluginItem>

    /**
     * PagePlugin，即插件集合对象
     */
    abstract fun pagePluginClass(): Class<out PagePlugin>

    /**
     * 初始化需要指定数据源
     */
    abstract fun dataSourceProvider(): PROVIDER?

    /**
     * 插件拦截器工厂
     */
    abstract fun interceptorConfigFactory(): IVMTInterceptorPriorityConfigFactory?
}

/**
 * Queries the plugin set for the given screenMode on every call. The page plugin class is wrapped
 * as its own VMTPluginItem, and the interceptor factory may be null.
 */
fun getPluginConfig(playerConfig: PlayerConfig<out VMTDataSourceProvider>, @ScreenMode screenMode: Int): VMTPluginConfig {
    return VMTPluginConfig(
        playerConfig.pluginItemListWithScreenMode(screenMode),
        VMTPluginItem(playerConfig.pagePluginClass()),
        playerConfig.interceptorConfigFactory(),
        true
    )
}
