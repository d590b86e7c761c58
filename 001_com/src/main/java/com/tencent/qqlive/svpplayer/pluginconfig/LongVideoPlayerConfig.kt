/*
 * Builds the player configuration for long videos by choosing a plugin set from the screen mode,
 * handing out one cached LongVideoDataSourceProvider, and returning the base PagePlugin class and
 * the shared interceptor factory. Both screen-mode sets start from
 * createUniversalLongVideoPluginConfig, and then createSmallScreenPluginConfig or
 * createFullScreenPluginConfig adds the bars, center container and other mode-specific plugins.
 * Every call to pluginItemListWithScreenMode builds a new set, so nothing is shared between calls.
 * The provider field is filled on first use or by setDataSourceProvider, and it stays until it is
 * replaced.
 */
package com.tencent.qqlive.svpplayer.pluginconfig

import android.os.Build

import com.tencent.qqlive.modules.vb.qmtpluginkit.impl.plugin.animation.DefinitionSwitchAnimationPlugin
import com.tencent.qqlive.modules.vb.qmtpluginkit.impl.plugin.backplayplugin.QMTBackPlayPlugin
import com.tencent.qqlive.modules.vb.qmtpluginkit.impl.plugin.more.QMTMorePlugin
import com.tencent.qqlive.modules.vb.qmtpluginkit.impl.plugin.morepanel.QMTMorePanelPlugin
import com.tencent.qqlive.modules.vb.qmtpluginkit.impl.plugin.morepanel.repeaticon.QMTMorePanelRepeatReceiver
import com.tencent.qqlive.modules.vb.qmtpluginkit.impl.plugin.pip.QMTPipPlugin
import com.tencent.qqlive.modules.vb.qmtpluginkit.impl.plugin.rest.restmode.QMTRestModePlugin
import com.tencent.qqlive.modules.vb.qmtpluginkit.impl.plugin.videospeedplugin.VideoSpeedPlayReceiver
import com.tencent.qqlive.modules.vb.qmtpluginkit.impl.plugin.visibility.QMTPanelVisibilityPlugin
import com.tencent.qqlive.modules.vb.qmtpluginkit.impl.plugin.vrvision.QMTVRVisionPlugin
import com.tencent.qqlive.modules.vb.vmtplayer.export.interceptor.IVMTInterceptorPriorityConfigFactory
import com.tencent.qqlive.modules.vb.vmtplayer.impl.config.VMTPluginItem
import com.tencent.qqlive.plugin.brightvolume.QMTPlayerBrightVolumePlugin
import com.tencent.qqlive.plugin.centerlarge.QMTCenterContainerPlugin
import com.tencent.qqlive.plugin.common.ScreenMode
import com.tencent.qqlive.plugin.fastseek.QMTPlayerSeekFastPlugin
import com.tencent.qqlive.plugin.gesture.QMTPlayerGesturePlugin
import com.tencent.qqlive.plugin.headset.QMTHeadsetPlugin
import com.tencent.qqlive.plugin.keepscreenon.QMTKeepScreenOnPlugin
import com.tencent.qqlive.plugin.lockscreen.QMTLockScreenPlugin
import com.tencent.qqlive.plugin.network.QMTNetworkPlugin
import com.tencent.qqlive.plugin.networkinterrupt.NetworkInterruptPlugin
import com.tencent.qqlive.plugin.playerarbiterplugin.QMTPlayerArbiterPlugin
import com.tencent.qqlive.plugin.playererror.QMTPlayerErrorPlugin
import com.tencent.qqlive.plugin.playrate.QMTSpeedPlayPlugin
import com.tencent.qqlive.plugin.repeatplay.QMTRepeatPlayPlugin
import com.tencent.qqlive.plugin.scale.ScalePlugin
import com.tencent.qqlive.plugin.screenmanager.QMTScreenModePlugin
import com.tencent.qqlive.plugin.screenrotate.QMTPlayerRotatePlugin
import com.tencent.qqlive.plugin.seekpreivew.QMTPreviewPlugin
import com.tencent.qqlive.plugin.stretch.QMTStretchPlugin
import com.tencent.qqlive.plugin.tipsmanager.QMTTipsManagerPlugin
import com.tencent.qqlive.plugin.weaknetwork.WeakNetworkTipsPlugin
import com.tencent.qqlive.qmtplayer.plugin.audio.QMTAudioPanelPlugin
import com.tencent.qqlive.qmtplayer.plugin.bottombar.QMTBottomBarPlugin
import com.tencent.qqlive.qmtplayer.plugin.bottombar.QMTLargeBottomBarPlugin
import com.tencent.qqlive.qmtplayer.plugin.captureanimation.QMTCaptureAnimationPlugin
import com.tencent.qqlive.qmtplayer.plugin.centersmall.QMTSmallCenterContainerPlugin
import com.tencent.qqlive.qmtplayer.plugin.screenshare.QMTScreenSharePlugin
import com.tencent.qqlive.qmtplayer.plugin.screenshot.QMTScreenShotPlugin
import com.tencent.qqlive.qmtplayer.plugin.sharemenu.QMTDokiShareMenuPlugin
import com.tencent.qqlive.qmtplayer.plugin.titlebar.QMTLargeTitleBarPlugin
import com.tencent.qqlive.qmtplayer.plugin.titlebar.QMTTitleBarPlugin
import com.tencent.qqlive.qmtplayer.plugin.videodefinition.VideoDefinitionPlugin
import com.tencent.qqlive.qmtplayer.plugin.videodoubletap.QMTVideoDoubleClickPlugin
import com.tencent.qqlive.svpplayer.PlayerConfig
import com.tencent.qqlive.svpplayer.createInterceptorFactory
import com.tencent.qqlive.svpplayer.datasource.LongVideoDataSourceProvider
import com.tencent.qqlive.svpplayer.pageplugin.PagePlugin

/**
 * # 长视频
 * @property mDataSourceProvider LongVideoDataSourceProvider?
 */
class LongVideoPlayerConfig : PlayerConfig<LongVideoDataSourceProvider>() {

    /**
     * Cached provider returned by dataSourceProvider(); it is null until the first request or
     * after setDataSourceProvider(null).
     */
    private var mDataSourceProvider : LongVideoDataSourceProvider? = null

    override fun pluginItemListWithScreenMode(@ScreenMode screenMode: Int): Set<VMTPluginItem> {
        // Only the value 0 picks the small-screen set; 2 and every other value fall through to the
        // full-screen set.
        val plugins = when(screenMode) {
            // 小屏
            0 -> {
                createSmallScreenPluginConfig()
            }
            // 全屏
            2 -> {
                createFullScreenPluginConfig()
            }
            else -> {
                // Any mode other than 0 or 2, for example 1 or an unexpected value, also gets the
                // full-screen plugins.
                createFullScreenPluginConfig()
            }
        }
        return plugins
    }

    override fun pagePluginClass(): Class<out PagePlugin> {
        return PagePlugin::class.java
    }

    override fun dataSourceProvider(): LongVideoDataSourceProvider {
        // Lazy creation: the first call makes a provider and every later call returns the same
        // instance until setDataSourceProvider replaces it.
        if (mDataSourceProvider == null) {
            mDataSourceProvider = LongVideoDataSourceProvider()
        }
        // The branch above has just assigned the field if it was null, so the non-null assertion
        // holds within this call.
        return mDataSourceProvider!!
    }

    /**
     * 设置依赖的中间层dataSourceProvider对象
     */
    fun setDataSourceProvider(dataSourceProvider: LongVideoDataSourceProvider?){
        // Passing null clears the cache, so the next dataSourceProvider() call creates a new
        // default provider instead of returning the old one.
        mDataSourceProvider = dataSourceProvider
    }

    override fun interceptorConfigFactory(): IVMTInterceptorPriorityConfigFactory {
        // Uses the same shared createInterceptorFactory() as the short-video configs, so
        // interceptor priorities do not change with the type of video.
        return createInterceptorFactory()
    }

    /**
     * 长视频小屏插件配置项
     */
    private fun createSmallScreenPluginConfig(): Set<VMTPluginItem> {
        // Starts from a newly built mutable set, so the three small-screen additions never show up
        // in a full-screen set that was built earlier or later.
        val plugins = createUniversalLongVideoPluginConfig()
        plugins.apply {
            // Small screen takes the plain bottom bar, title bar and small center container, where
            // full screen uses the large variants of these.
            this.add(VMTPluginItem(QMTBottomBarPlugin::class.java))
            this.add(VMTPluginItem(QMTTitleBarPlugin::class.java))
            this.add(VMTPluginItem(QMTSmallCenterContainerPlugin::class.java))
        }
        return plugins
    }

    /**
     * 长视频全屏插件配置项
     */
    private fun createFullScreenPluginConfig(): Set<VMTPluginItem> {
        // A new base set is built here too, and the full-screen-only plugins below are added on
        // top of the universal ones.
        val plugins = createUniversalLongVideoPluginConfig()
        plugins.apply {
            this.add(VMTPluginItem(QMTLargeBottomBarPlugin::class.java))
            this.add(VMTPluginItem(QMTLargeTitleBarPlugin::class.java))
            this.add(VMTPluginItem(QMTLockScreenPlugin::class.java))
            this.add(VMTPluginItem(VideoDefinitionPlugin::class.java))
            // Registered with a second class argument and a null third argument, unlike most
            // entries here, which pass only the plugin class.
            this.add(VMTPluginItem(QMTRepeatPlayPlugin::class.java,QMTMorePanelRepeatReceiver::class.java,null))
            this.add(VMTPluginItem(QMTCenterContainerPlugin::class.java))
            this.add(VMTPluginItem(QMTLockScreenPlugin::class.java))
            //下面是圆角和拉伸适配的
            this.add(VMTPluginItem(QMTStretchPlugin::class.java))
            this.add(VMTPluginItem(QMTScreenShotPlugin::class.java))
            //下面是分享截屏，录屏哪些功能插件
            this.add(VMTPluginItem(QMTScreenSharePlugin::class.java))
            this.add(VMTPluginItem(QMTDokiShareMenuPlugin::class.java))
            this.add(VMTPluginItem(QMTCaptureAnimationPlugin::class.java))
        }
        return plugins
    }

    /**
     * Returns HashSet rather than Set so the two screen-mode builders can keep adding entries to
     * the result.
     */
    private fun createUniversalLongVideoPluginConfig(): HashSet<VMTPluginItem> {
        // As a HashSet, the result's iteration order does not follow the order of the add calls
        // below, so consumers cannot depend on it.
        val plugins = HashSet<VMTPluginItem>()
        plugins.apply {
            this.add(VMTPluginItem(QMTPlayerArbiterPlugin::class.java))
            this.add(VMTPluginItem(QMTNetworkPlugin::class.java))
            this.add(VMTPluginItem(NetworkInterruptPlugin::class.java))
            this.add(VMTPluginItem(QMTPlayerBrightVolumePlugin::class.java))
            this.add(VMTPluginItem(QMTPlayerGesturePlugin::class.java))
            this.add(VMTPluginItem(QMTPlayerErrorPlugin::class.java))
            this.add(VMTPluginItem(QMTScreenModePlugin::class.java))
            this.add(VMTPluginItem(QMTPlayerRotatePlugin::class.java))
            this.add(VMTPluginItem(QMTPreviewPlugin::class.java))
            this.add(VMTPluginItem(QMTTipsManagerPlugin::class.java))
            this.add(VMTPluginItem(QMTPanelVisibilityPlugin::class.java))
            this.add(VMTPluginItem(WeakNetworkTipsPlugin::class.java))
            this.add(VMTPluginItem(QMTVideoDoubleClickPlugin::class.java))
            this.add(VMTPluginItem(ScalePlugin::class.java))
            this.add(VMTPluginItem(QMTKeepScreenOnPlugin::class.java))
            this.add(VMTPluginItem(QMTMorePlugin::class.java))
            this.add(VMTPluginItem(QMTMorePanelPlugin::class.java))
            this.add(VMTPluginItem(QMTHeadsetPlugin::class.java))
            // Like the repeat-play entry, this one passes a companion class and a null third
            // argument to VMTPluginItem.
            this.add(VMTPluginItem(QMTSpeedPlayPlugin::class.java, VideoSpeedPlayReceiver::class.java,null))
            this.add(VMTPluginItem(QMTPlayerSeekFastPlugin::class.java))
            this.add(VMTPluginItem(QMTBackPlayPlugin::class.java))
            // VERSION_CODES.O is API level 26, so devices running an older Android get a base set
            // without this plugin.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                this.add(VMTPluginItem(QMTPipPlugin::class.java))
            }
            this.add(VMTPluginItem(DefinitionSwitchAnimationPlugin::class.java))
            this.add(VMTPluginItem(QMTVRVisionPlugin::class.java))
            this.add(VMTPluginItem(QMTAudioPanelPlugin::class.java))
            this.add(VMTPluginItem(QMTRestModePlugin::class.java))
        }
        return plugins
    }

}
