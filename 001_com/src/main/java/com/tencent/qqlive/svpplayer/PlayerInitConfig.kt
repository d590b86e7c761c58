/*
 * Holds the settings that the global init step reads. They are filled through chained setters,
 * each of which stores a value and returns the same config. Most properties can be read publicly
 * but written only through these setters, while executor can also be set directly. The
 * not-authorized callback is handled differently: it lives in a top-level property outside any
 * config, so setting it on one config affects every reader of that property.
 */
package com.tencent.qqlive.svpplayer

import android.app.Application
import com.tencent.qqlive.modules.vb.playerplugin.export.trace.IVmtTraceBridge
import com.tencent.qqlive.modules.vb.vmtplayer.export.utils.IVMTPlayerLogger
import java.io.InputStream
import java.util.concurrent.ExecutorService

/**
 * This property is top-level and process-wide, so the last setNotAuthorizedCallback call on any
 * config wins, and it stays null until such a call is made.
 */
var notAuthorizedCallback: NotAuthorizedCallback? = null
    private set

class PlayerInitConfig(val application: Application) {

    /**
     * 自定义 logger
     */
    var logger: IVMTPlayerLogger? = null
        private set

    /**
     * 自定义线程池，可不设置
     */
    var executor: ExecutorService? = null

    /**
     * 是否调试模式，默认是 debug 模式，release 模式需要手动设置为false
     */
    var isDebug = true
        private set

    /**
     * layout模板的trace，可手动指定
     */
    var traceBridge: IVmtTraceBridge? = null
        private set

    /**
     * 打开 systrace 跟踪
     */
    var enableSystemTrace: Boolean = true
        private set

    /**
     * 准备阶段就开始播放
     */
    var enableAutoPlayWhenVideoPrepared: Boolean = true
        private set

    /**
     * 播放器的 license 文件（tvkplayer），无 license 的情况可能无法正常播放
     */
    var licenseInputStream: InputStream? = null
        private set
    var licenseSecretKey: String? = null
        private set

    fun setLogger(logger: IVMTPlayerLogger): PlayerInitConfig {
        this.logger = logger
        return this
    }

    fun enableAutoPlayWhenVideoPrepared(enable: Boolean): PlayerInitConfig {
        this.enableAutoPlayWhenVideoPrepared = enable
        return this
    }

    fun setTrace(bridge: IVmtTraceBridge, enableSystemTrace: Boolean): PlayerInitConfig {
        this.traceBridge = bridge
        this.enableSystemTrace = enableSystemTrace
        return this
    }

    fun setDebug(debug: Boolean): PlayerInitConfig {
        this.isDebug = debug
        return this
    }

    fun setThreadPool(executor: ExecutorService): PlayerInitConfig {
        this.executor = executor
        return this
    }

    /**
     * The stream and the key are stored together, and the stream is kept as given without being
     * read here.
     */
    fun setLicense(licenseInputStream: InputStream, secretKey: String): PlayerInitConfig {
        this.licenseInputStream = licenseInputStream
        this.licenseSecretKey = secretKey
        return this
    }

    fun setNotAuthorizedCallback(callback: NotAuthorizedCallback): PlayerInitConfig {
        notAuthorizedCallback = callback
        return this
    }
}
