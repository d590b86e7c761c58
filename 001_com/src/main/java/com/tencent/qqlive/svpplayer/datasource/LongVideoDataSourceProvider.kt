/*
 * Supplies the data that many player plugins ask for, by implementing their data source interfaces
 * on one provider object. Most answers are fixed values; the mutable ones are the stream ratio,
 * the VR flag and the screen-mode helper. Extra data sources are registered through
 * putSingleDataSource, keyed by interface class, and construction registers the default mutex
 * group priority config. The class is open so subclasses can override these answers.
 */
package com.tencent.qqlive.svpplayer.datasource

import com.tencent.qqlive.modules.vb.mutexgroupplugin.IVMTMutexGroupPluginDataSource
import com.tencent.qqlive.modules.vb.qmtpluginkit.impl.plugin.backplayplugin.IQMTBackPlayPluginDataSource
import com.tencent.qqlive.modules.vb.qmtpluginkit.impl.plugin.visibility.IQMTControlBarObserveDataSource
import com.tencent.qqlive.modules.vb.qmtpluginkit.impl.plugin.vrvision.IQMTVRVisionDataSource
import com.tencent.qqlive.modules.vb.vmtplayer.impl.VMTDataSourceProvider
import com.tencent.qqlive.plugin.brightvolume.IBrightVolumePluginDataSource
import com.tencent.qqlive.plugin.common.IQMTBottomBarPluginInfo
import com.tencent.qqlive.plugin.common.IQMTCenterContainerPluginInfo
import com.tencent.qqlive.plugin.common.IQMTControlBarPluginInfo
import com.tencent.qqlive.plugin.common.IQMTSmallCenterContainerPluginInfo
import com.tencent.qqlive.plugin.common.IQMTTitleBarPluginInfo
import com.tencent.qqlive.plugin.networkinterrupt.INetworkPluginDataSource
import com.tencent.qqlive.plugin.playererror.IQMTPlayerErrorPluginDataSource
import com.tencent.qqlive.plugin.playererror.IUpdateUrlService
import com.tencent.qqlive.plugin.screenmanager.datesource.IQMTScreenModePluginDataSource
import com.tencent.qqlive.plugin.screenrotate.IQMTPlayerRotateDataSource
import com.tencent.qqlive.plugin.seekpreivew.IPreviewServiceBridge
import com.tencent.qqlive.plugin.seekpreivew.ISeekPreviewDataSource
import com.tencent.qqlive.plugin.tipsmanager.IQMTTipsPluginDataSource
import com.tencent.qqlive.qmtplayer.plugin.audio.IAudioPlayingDataSource
import com.tencent.qqlive.qmtplayer.plugin.titlebar.ITitleBarPluginDataSource

/**
 * 接入不同的数据源
 */
open class LongVideoDataSourceProvider : VMTDataSourceProvider(),
    INetworkPluginDataSource,
    IQMTScreenModePluginDataSource,
    IQMTPlayerRotateDataSource,
    ISeekPreviewDataSource,
    IQMTTipsPluginDataSource,
    ITitleBarPluginDataSource,
    IQMTPlayerErrorPluginDataSource,
    IQMTBackPlayPluginDataSource,
    IQMTVRVisionDataSource,
    IAudioPlayingDataSource,
    IQMTControlBarObserveDataSource {

    //寄存视频流比例，默认16：9
    private var streamRatio = 16 / 9f

    // 自定义播放器转屏样式，可能需要自己处理高度
    private var switchPlayerScreenModeHelperField: IPlayerScreenModeChangedCallback? = null

    //设置互斥组 优先级列表
    init {
        // This runs on construction, so the default priorities are in place until
        // setMutexGroupPluginDataSource replaces them.
        setMutexGroupPluginDataSource(DefaultMutexGroupPriorityConfig())
    }

    /**
     * 设置视频流的比例
     */
    fun setStreamRatio(streamRatio: Float) {
        // There is no range check; getVideoStreamRatio returns whatever was last set, which is
        // 16/9, about 1.78, by default.
        this.streamRatio = streamRatio
    }

    override fun isAutoPlayInMobileNet(): Boolean {
        // This is fixed to false, so auto-play on mobile networks is never reported as allowed.
        return false
    }

    /**
     * 是否是pad的横屏样式，pad下的vertical和horizontal ，定义需要业务侧来实现
     */
    override fun isPadScreenLogic(): Boolean {
        return false
    }

    override fun getVideoStreamRatio(): Float {
        return streamRatio
    }

    /**
     * 提供预览父类的获取，需要实现 IPreviewServiceBridge
     */
    override fun getPreviewService(): IPreviewServiceBridge? {
        // A new PreviewService is created on each call rather than cached.
        return PreviewService()
    }

    override fun getTitle(): CharSequence {
        return "Demo视频"
    }

    override fun getUpdateUrlService(): IUpdateUrlService? {
        // No URL update service is provided.
        return null
    }

    /**
     * 亮度音量控制接口
     */
    fun setBrightVolumePluginDataSource(dataSource: IBrightVolumePluginDataSource?) {
        // Null is accepted and passed to the same single-slot registration, keyed by the interface
        // class.
        putSingleDataSource(IBrightVolumePluginDataSource::class.java, dataSource)
    }

    fun setMutexGroupPluginDataSource(dataSource: IVMTMutexGroupPluginDataSource?) {
        putSingleDataSource(IVMTMutexGroupPluginDataSource::class.java, dataSource)
    }

    override fun canShowBackPlay(): Boolean {
        return true
    }

    // 返回视频canvas的横屏图片
    override fun notificationBarImageUrl(): String {
        return ""
    }

    // 返回推送标题
    override fun notificationBarTitle(): String {
        return "backPlay"
    }

    // 视频是否是VR视频
    private var isVRMode = false
    /**
     * Reports the flag set by setVRMode, which is false until that is called.
     */
    override fun isVRVideo(): Boolean {
        return isVRMode
    }

    // 设置VR化的接口
    fun setVRMode(isVRMode: Boolean) {
        this.isVRMode = isVRMode
    }

    //横版视频的横屏海报图
    override fun getHorizontalPoster(): String {
        return "https://vfiles.gtimg.cn/vupload/20220520/dbb19c1653015026072.png"
    }

    // 上面3个控件的样式
    override fun controlBarClazzSet(): Set<Class<out IQMTControlBarPluginInfo>> {
        // A fresh set is built on each call and holds four info classes; because it is a hash set,
        // their order carries no meaning.
        val clazzSet = hashSetOf<Class<out IQMTControlBarPluginInfo>>()
        clazzSet.add(IQMTBottomBarPluginInfo::class.java)
        clazzSet.add(IQMTTitleBarPluginInfo::class.java)
        clazzSet.add(IQMTCenterContainerPluginInfo::class.java)
        // 大小屏切换的平台 plugin
        clazzSet.add(IQMTSmallCenterContainerPluginInfo::class.java)
        return clazzSet
    }

    /**
     * 转屏 helper，未设置时默认使用 CommonSwitchPlayerScreenModeHelper
     */
    var switchPlayerScreenModeHelper: IPlayerScreenModeChangedCallback?
        get() {
            // This is a lazy default: the first read creates a CommonSwitchPlayerScreenModeHelper
            // and keeps it, so its saved height survives between rotations.
            if (switchPlayerScreenModeHelperField == null) {
                switchPlayerScreenModeHelperField = CommonSwitchPlayerScreenModeHelper()
            }
            return switchPlayerScreenModeHelperField
        }
        set(value) {
            // Setting null does not stick for reads, because the next get creates a new default
            // helper.
            switchPlayerScreenModeHelperField = value
        }
}
