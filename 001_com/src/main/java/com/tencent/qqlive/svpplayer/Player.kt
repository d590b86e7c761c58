/*
 * Wraps one VMTPlayer engine and takes it through a page's life. initPlayer creates or reuses the
 * engine, sets the data source and installs a plugin config built from PlayerConfig for a screen
 * mode. attachToPage binds the engine to an activity and an anchor view, and detachFromPage and
 * release undo this. Playback, seek, loop, preload, callback and back-key calls are forwarded to
 * the PagePlugin the engine reports. Most of them therefore do nothing, or return false or null,
 * before initPlayer and after release.
 */
package com.tencent.qqlive.svpplayer

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import androidx.annotation.MainThread
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.tencent.qqlive.modules.vb.playerplugin.impl.VMTPlayerInfo
import com.tencent.qqlive.modules.vb.playerplugin.impl.event.seek.RequestSeekEvent
import com.tencent.qqlive.modules.vb.vmtplayer.export.plugin.IVMTPluginDataSource
import com.tencent.qqlive.modules.vb.vmtplayer.export.view.VMTBasePluginViewConfig
import com.tencent.qqlive.modules.vb.vmtplayer.impl.VMTDataSourceProvider
import com.tencent.qqlive.modules.vb.vmtplayer.impl.VMTPlayer
import com.tencent.qqlive.modules.vb.vmtplayer.impl.VMTPlayerInitConfig
import com.tencent.qqlive.modules.vb.vmtplayer.impl.config.VMTPluginConfig
import com.tencent.qqlive.modules.vb.vmtplayer.impl.config.VMTPluginItem
import com.tencent.qqlive.modules.vb.vmtplayer.impl.license.NotAuthorizedException
import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePlugin
import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePluginInfo
import com.tencent.qqlive.modules.vb.vmtplayer.impl.utils.VMTPlayerLogger
import com.tencent.qqlive.plugin.common.ScreenMode
import com.tencent.qqlive.svpplayer.pageplugin.PagePlugin
import com.tencent.qqlive.svpplayer.playerplugin.VideoInfoBuilder
import kotlin.jvm.JvmOverloads

/**
 * 封装播放器，处理播放器的进入页面和离开页面等场景
 */
open class Player<PROVIDER : VMTDataSourceProvider>() {

    // 播放器
    protected var mPlayer: VMTPlayer? = null
    // 页面
    protected var mActivity: Activity? = null
    // 播放器锚点
    protected var mAnchorView: View? = null

    var playerConfig: PlayerConfig<PROVIDER>? = null
        private set
        
    // 播放器的数据源提供器
    var currentDataSourceProvider: PROVIDER? = null
        protected set

    // 播放器插件配置
    var currentPluginConfig: VMTPluginConfig? = null
        protected set

    open fun initPlayer(playerConfig: PlayerConfig<PROVIDER>, @ScreenMode screenMode: Int) {
        isPlayerInited()
        
        // A second initPlayer keeps the existing engine and only installs the new plugin config
        // into it.
        mPlayer = mPlayer ?: createPlayer()
        this.playerConfig = playerConfig
        currentDataSourceProvider = playerConfig.dataSourceProvider()
        // The screen mode picks which plugin set pluginItemListWithScreenMode returns, so
        // different modes install different plugins.
        currentPluginConfig = getPluginConfig(playerConfig, screenMode)
        pagePlugin()?.context
        // The provider is handed over before installPlayer, so plugins built during install can
        // read their data source.
        mPlayer?.setPluginDataSourceProvider(currentDataSourceProvider)
        installPlayer()
    }

    /**
     * Installs currentPluginConfig; initPlayer and the panorama facade's VR and scaling switches
     * go through here, so a licence refusal reaches NotAuthorizedCallback.
     */
    fun installPlayer() {
        // Only NotAuthorizedException is caught; any other exception from installPlayer still
        // propagates to the caller.
        try {
            mPlayer?.installPlayer(currentPluginConfig)
        } catch (e: NotAuthorizedException) {
            if (notAuthorizedCallback == null) {
                // With no callback set, a debug build fails loudly with a RuntimeException, while
                // a release build only logs under mTag and continues without an installed config.
                if (VMTPlayerInitConfig.getIsDebug()) {
                    throw RuntimeException("未授权且没有处理未授权的情况，可通过设置NotAuthorizedCallback处理未授权的情况")
                } else {
                    VMTPlayerLogger.e(mTag, "未授权且没有处理未授权的情况，可通过设置NotAuthorizedCallback处理未授权的情况")
                }
            } else {
                notAuthorizedCallback?.notAuthorized(VMTPlayerInitConfig.getAppContext())
            }
        }
    }

    /**
     * 更新provider
     */
    fun updateDataSourceProvider(dataSourceProvider: PROVIDER?) {
        pagePlugin()?.context
        // Without an engine the new provider is dropped and currentDataSourceProvider keeps its
        // old value.
        player()?.apply {
            currentDataSourceProvider = dataSourceProvider
            setPluginDataSourceProvider(currentDataSourceProvider)
        }
    }

    /**
     * 添加插件
     */
    fun addPlugin(pluginItem: VMTPluginItem) {
        // Before initPlayer or after release there is no engine, and the item is silently ignored.
        player()?.addPlugin(pluginItem)
    }

    /**
     * 移除插件
     */
    fun removePlugin(plugin: Class<out VMTBasePlugin<out IVMTPluginDataSource, out VMTBasePluginInfo, out VMTBasePluginViewConfig>>) {
        player()?.removePlugin(plugin)
    }

    /**
     * 释放资源
     */
    @MainThread
    fun release() {
        // The engine is released before the references are dropped. Afterwards player() returns
        // null, so forwarded calls become no-ops until initPlayer runs again. playerConfig is not
        // cleared here.
        mPlayer?.release()
        mPlayer = null
        mActivity = null
        mAnchorView = null
        currentDataSourceProvider = null
        currentPluginConfig = null
    }

    /**
     * 播放器设置当前页面和页面中请求的播放器UI锚点
     */
    @MainThread
    fun attachToPage(activity: Activity, anchorView: ViewGroup) {
        // Nothing is stored when there is no engine, so attachToPage must come after initPlayer.
        player()?.apply {
            setActivity(activity)
            attachToPage(anchorView)
            mActivity = activity
            mAnchorView = anchorView
            val lifecycleOwner = activity as? LifecycleOwner
            
            // 首次进来如果当前页面为onStart状态，主动触发发送onStart通知
            if (lifecycleOwner?.lifecycle?.currentState == Lifecycle.State.STARTED) {
                pagePlugin()?.onPageStart()
            }

            // 首次进来如果当前页面为onResume状态，主动触发发送onResume通知
            if (lifecycleOwner?.lifecycle?.currentState == Lifecycle.State.RESUMED) {
                pagePlugin()?.onPageResume()
            }
        }
    }

    /**
     * 播放器取消当前页面和页面中请求的播放器UI锚点
     */
    @MainThread
    fun detachFromPage() {
        // The activity and anchor references are cleared even when there is no engine.
        player()?.detachFromPage(false)
        mActivity = null
        mAnchorView = null
    }

    /**
     * 加载播放
     */
    @MainThread
    fun loadVideo(videoInfo: VideoInfoBuilder) {
        pagePlugin()?.loadVideo(videoInfo)
    }

    /**
     * 继续播放
     */
    @JvmOverloads
    fun play(pauseTag: String? = null, forcePlay: Boolean = false) {
        pagePlugin()?.play(pauseTag, forcePlay)
    }

    /**
     * 暂停播放
     */
    @JvmOverloads
    fun pause(pauseTag: String? = null) {
        pagePlugin()?.pause(pauseTag)
    }

    /**
     * 停止播放
     */
    fun stop() {
        pagePlugin()?.stop()
    }

    /**
     * 返回当前是否播放中
     */
    fun isPlaying(): Boolean {
        return pagePlugin()?.context?.playerInfo?.isPlaying() ?: false
    }

    /**
     * 返回当前是否暂停中
     */
    fun isPaused(): Boolean {
        return pagePlugin()?.context?.playerInfo?.isPausing() ?: false
    }

    /**
     * 获取页面插件
     */
    fun pagePlugin(): PagePlugin? {
        // Returns null when the engine's page plugin is not a PagePlugin, for example when none is
        // installed yet.
        return player()?.getPagePlugin() as? PagePlugin
    }

    /**
     * 获取播放器引擎
     */
    fun player(): VMTPlayer? {
        return mPlayer
    }

    /**
     * 获取播放器状态信息
     */
    fun getPlayerInfo(): VMTPlayerInfo? {
        return pagePlugin()?.context?.playerInfo
    }

    /**
     * 创建播放器
     */
    protected fun createPlayer(): VMTPlayer {
        // Uses the application context, so the engine does not hold the activity; the activity is
        // given later through setActivity.
        return VMTPlayer(VMTPlayerInitConfig.getAppContext(), "")
    }

    /**
     * 注册页面通知
     */
    fun registerCallback(callback: PlayerCallback) {
        pagePlugin()?.registerCallback(callback)
    }

    /**
     * 注销页面通知
     */
    fun unregisterCallback(callback: PlayerCallback) {
        pagePlugin()?.unregisterCallback(callback)
    }

    /**
     * 切换全屏
     */
    fun switchFullScreen() {
        pagePlugin()?.forceFullScreen()
    }

    /**
     * 拖动，精确拖动传 1，否则传 0
     */
    @JvmOverloads
    fun seekTo(position: Long, autoPlay: Boolean = true, isAccurateSeek: Boolean = false) {
        // Example: seekTo(5000) posts a seek to 5000 with accuracy flag 0 and autoPlay true.
        pagePlugin()?.postEvent(RequestSeekEvent(position, if (isAccurateSeek) 1 else 0, autoPlay))
    }

    fun getCurrentPosition(): Long? {
        // Null when no page plugin or player info exists, which differs from an actual position of
        // 0.
        return getPlayerInfo()?.currentPosition
    }

    /**
     * 设置循环播放
     */
    fun setLoopPlay(loop: Boolean) {
        pagePlugin()?.setLoopPlay(loop)
    }

    /**
     * 预加载
     */
    fun setPreload(isPreload: Boolean) {
        pagePlugin()?.setPreload(isPreload)
    }

    /**
     * 处理返回键，没有页面插件时直接执行 remedialTask
     */
    fun handleBackPressed(remedialTask: Runnable) {
        val pagePlugin = pagePlugin()
        if (pagePlugin != null) {
            pagePlugin.handleBackPressed(remedialTask)
        } else {
            // Without a page plugin, the caller's fallback runs at once, so the back key is never
            // swallowed.
            remedialTask.run()
        }
    }

    /**
     * Uses the runtime class name, so subclasses log under their own name.
     */
    private val mTag: String = this.javaClass.name
}
