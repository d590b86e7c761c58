/*
 * Runs the one-time player setup from a PlayerInitConfig in this order: app context, the player
 * init task with its builder options, an optional log bridge, then the playback core SDK. A
 * volatile flag and a class-level lock give double-checked locking, so concurrent callers wait
 * until one of them finishes and later calls return at once. isPlayerInited exposes that flag to
 * the rest of the module.
 */
package com.tencent.qqlive.svpplayer

import app.util.AppContext
import com.tencent.qqlive.modules.vb.playerplugin.impl.VMTPlayerPlugin
import com.tencent.qqlive.modules.vb.vmtplayer.impl.VMTPlayerInitConfig
import com.tencent.qqlive.modules.vb.vmtplayer.impl.VMTPlayerInitTask
import com.tencent.qqlive.svpplayer.playerplugin.PlayerPluginReceiver
import com.tencent.qqlive.tvkplayer.api.ITVKLogListener
import com.tencent.qqlive.tvkplayer.api.TVKSDKMgr

@Volatile
private var sInitDone = false

/**
 * 初始化视频播放器的配置
 */
fun init(playerConfig: PlayerInitConfig) {
    // This is the fast path without the lock; because the flag is volatile, a true value seen here
    // means every setup step has already run.
    if (sInitDone) return
    synchronized(VMTPlayerInitConfig::class.java) {
        // The flag is checked again inside the lock because another thread may have finished init
        // while this one was waiting.
        if (sInitDone) return
        // The flag is set only after every step below has finished, so a failed init can run again.
        //SDK初始化
        AppContext.init(playerConfig.application, playerConfig.isDebug, 1, "1.0")
        // 初始化vmt config
        var vmtPlayerInitTaskBuilder: VMTPlayerInitConfig.Builder =
            VMTPlayerInitConfig.Builder(playerConfig.application)
        // These two settings are set statically on the config class rather than on the builder,
        // and this happens before build() is called.
        VMTPlayerInitConfig.setIsDebug(playerConfig.isDebug)
        VMTPlayerInitConfig.setIsOpenTrace(playerConfig.enableSystemTrace)
        vmtPlayerInitTaskBuilder.setLogger(playerConfig.logger)
            // 是否在 onPrepared 状态就开始播放
            .setAutoPlayWhenPrepared(playerConfig.enableAutoPlayWhenVideoPrepared)
            .setUseWorkerThread(true)
            .setInvokeStopInWorkerThread(true)
            // 传入 systrace 跟踪
            .setTraceBridge(playerConfig.traceBridge)
            // 设置线程池，可不设置
            .setExecutor(playerConfig.executor)
            // 绑定 Plugin，Plugin的主类 & 分发类
            .setPlayerPlugin(
                VMTPlayerPlugin::class.java,
                PlayerPluginReceiver::class.java
            )
        // 设置tvk 播放器 license
        vmtPlayerInitTaskBuilder.setLicenseInputStream(playerConfig.licenseInputStream)
        vmtPlayerInitTaskBuilder.setLicenseSecretKey(playerConfig.licenseSecretKey)
        // 初始化播放器
        VMTPlayerInitTask.init(vmtPlayerInitTaskBuilder.build())
        //视频播放内核相关配置

        playerConfig.logger?.let { logger ->
            TVKSDKMgr.setOnLogListener(object : ITVKLogListener {
                override fun v(tag: String, msg: String): Int {
                    logger.d(tag, msg)
                    return 0
                }

                override fun d(tag: String, msg: String): Int {
                    logger.d(tag, msg)
                    return 0
                }

                override fun i(tag: String, msg: String): Int {
                    logger.i(tag, msg)
                    return 0
                }

                override fun w(tag: String, msg: String): Int {
                    logger.w(tag, msg)
                    return 0
                }

                override fun e(tag: String, msg: String): Int {
                    logger.e(tag, msg)
                    return 0
                }
            })
        }
        TVKSDKMgr.setDebugEnable(playerConfig.isDebug)
        TVKSDKMgr.initSdk(playerConfig.application, "")
        sInitDone = true
    }
}

/**
 * 播放器是否已完成初始化
 */
internal fun isPlayerInited() = sInitDone
