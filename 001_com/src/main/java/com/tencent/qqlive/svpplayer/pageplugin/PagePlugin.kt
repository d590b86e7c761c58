package com.tencent.qqlive.svpplayer.pageplugin

import android.app.Activity
import android.app.Application
import android.graphics.Bitmap
import android.os.Bundle
import com.tencent.qqlive.modules.vb.pageplugin.impl.VMTBasePagePlugin
import com.tencent.qqlive.modules.vb.pageplugin.impl.VMTBasePagePluginReceiver
import com.tencent.qqlive.modules.vb.pageplugin.impl.VMTPlayerCallback
import com.tencent.qqlive.modules.vb.playerplugin.impl.VMTPlayerState
import com.tencent.qqlive.modules.vb.playerplugin.impl.VMTVideoInfo
import com.tencent.qqlive.modules.vb.playerplugin.impl.event.core.intent.RequestLoadVideoEvent
import com.tencent.qqlive.modules.vb.playerplugin.impl.event.core.intent.RequestPauseEvent
import com.tencent.qqlive.modules.vb.playerplugin.impl.event.core.intent.RequestPlayEvent
import com.tencent.qqlive.modules.vb.playerplugin.impl.event.core.intent.RequestSetLoopbackEvent
import com.tencent.qqlive.modules.vb.playerplugin.impl.event.error.ErrorInfo
import com.tencent.qqlive.modules.vb.playerplugin.impl.event.extra.intent.RequestStretchModeEvent
import com.tencent.qqlive.modules.vb.playerplugin.impl.event.heartbeat.RequestStartHeartbeatEvent
import com.tencent.qqlive.modules.vb.playerplugin.impl.event.heartbeat.RequestStopHeartbeatEvent
import com.tencent.qqlive.modules.vb.playerplugin.impl.utils.VMTPlayerInfoUtils
import com.tencent.qqlive.modules.vb.qmtpluginkit.impl.plugin.pip.QMTOnPipChangeEvent
import com.tencent.qqlive.modules.vb.vmtplayer.impl.utils.VMTPlayerLogger
import com.tencent.qqlive.plugin.brightvolume.event.RequestQMTPhysicalVolumeEvent
import com.tencent.qqlive.plugin.common.QMTUtils
import com.tencent.qqlive.plugin.common.event.activity.QMTOnPagePauseEvent
import com.tencent.qqlive.plugin.common.event.activity.QMTOnPageResumeEvent
import com.tencent.qqlive.plugin.common.event.activity.QMTOnPageStartEvent
import com.tencent.qqlive.plugin.common.event.activity.QMTOnPageStopEvent
import com.tencent.qqlive.plugin.common.event.activity.RequestBackClickEvent
import com.tencent.qqlive.plugin.screenmanager.event.OnQMTScreenModeChangedEvent
import com.tencent.qqlive.plugin.screenmanager.event.RequestFullScreenEvent
import com.tencent.qqlive.svpplayer.PlayerCallback
import com.tencent.qqlive.svpplayer.panomanager.IPanoEventListener
import com.tencent.qqlive.svpplayer.panomanager.PanoPlayerUtils
import com.tencent.qqlive.svpplayer.playerplugin.VideoInfoBuilder
import app.util.MultiWindowUtils
import app.util.WeakObserverList

/**
 * remark# SVP播放器
 */
open class PagePlugin : VMTBasePagePlugin<VMTPlayerCallback>(),
        Application.ActivityLifecycleCallbacks, VMTPlayerCallback {

    companion object {
        private const val TAG = "SVP_PagePlugin"
    }

    /**
     * Holds the info built by the last loadVideo call, and reopen changes this same object and
     * sends it again. It stays null until loadVideo runs, so a reopen before that only logs.
     */
    private var mVideoInfo: VMTVideoInfo? = null
    /**
     * 播放
     */
    fun play(pauseTag: String? = null, forcePlay: Boolean = false) {
        VMTPlayerLogger.i(TAG, "请求播放：pauseTag = $pauseTag, forcePlay = $forcePlay")
        // When forcePlay is true, the event is built from the flag and pauseTag is dropped.
        // Otherwise pauseTag is passed through and no force flag is given.
        val event = if (forcePlay) {
            RequestPlayEvent(forcePlay)
        } else {
            RequestPlayEvent(pauseTag)
        }
        postEvent(event)
    }
    /**
     * 暂停
     */
    fun pause(pauseTag:String? = null) {
        VMTPlayerLogger.i(TAG, "请求暂停：pauseTag = $pauseTag")
        postEvent(RequestPauseEvent(pauseTag))
    }

    /**
     * Registering with the Application makes every activity in the process report its lifecycle
     * here; the onActivity* overrides then keep only this plugin's own activity. setCallback(this)
     * routes player state and error callbacks into onPlayerStateChanged and onError, which pass
     * them on to the registered PlayerCallbacks.
     */
    override fun didAttachToPlayer() {
        (context.appContext as Application).registerActivityLifecycleCallbacks(this)

        setCallback(this)
    }

    /**
     * Undoes both steps of didAttachToPlayer. Without the unregister, the Application would keep
     * calling this plugin for later activities after it has left the player.
     */
    override fun didDetachFromPlayer() {
        (context.appContext as Application).unregisterActivityLifecycleCallbacks(this)
        setCallback(null)
    }

    fun onVolumeKeyPress(volumeUp: Boolean): Boolean {
        // Returns true only when an activity context exists, the plugin is installed and the
        // player is not preloading; in that case the key is turned into a volume event. In every
        // other case it returns false, so the caller handles the key itself.
        if (context.activityContext != null && isInstalled) {
            if (!context.playerInfo.isPreload) {
                postEvent(RequestQMTPhysicalVolumeEvent(volumeUp))
                return true
            }
        }
        return false
    }

    fun handleBackPressed(remedialTask: Runnable) {
        // The runnable travels with the back-click event; this method never runs it itself.
        postEvent(RequestBackClickEvent().setRemedialTask(remedialTask))
    }

    fun forceFullScreen() {
        postEvent(RequestFullScreenEvent())
    }

    /**
     * Callbacks added here get every dispatch from onScreenModeChanged, onPlayerStateChanged and
     * onError.
     */
    fun registerCallback(callback: PlayerCallback) {
        mCallbackListenerMgr.add(callback)
    }

    /**
     * 取消注册PlayerCallback回调
     */
    fun unregisterCallback(callback: PlayerCallback) {
        mCallbackListenerMgr.remove(callback)
    }

    /**
     * Returns the live list, not a copy, so adding or removing through it changes what this plugin
     * dispatches to.
     */
    fun getPlayerCallbackMgr(): WeakObserverList<PlayerCallback> {
        return mCallbackListenerMgr
    }

    fun setLoopPlay(loop:Boolean) {
        // The loop flag is sent as 1 for true and 0 for false, with the other two arguments fixed
        // at 0.
        postEvent(RequestSetLoopbackEvent(if (loop) 1 else 0, 0, 0))
    }

    /**
     * 拉伸模式
     */
    fun stretch() {
        postEvent(RequestStretchModeEvent(2))
    }

    fun loadVideo(videoInfo: VideoInfoBuilder) {
        // Each call builds a new info object and replaces the stored one. The load event is posted
        // only when build returns non-null.
        mVideoInfo = videoInfo.build()
        mVideoInfo?.let { videoInfo ->
            VMTPlayerLogger.i(TAG, "请求加载视频：url = ${videoInfo.vid}, autoplay = ${videoInfo.isAutoPlay}")
            postEvent(RequestLoadVideoEvent(videoInfo))
        }
    }

    /**
     *
     * @param isAutoPlay 是否需要继续播放
     */
    fun reopen(isAutoPlay: Boolean , skipIntroDuration : Long, playType: Int) {
        // A skipIntroDuration of 0 or more is used as the start point, so 0 restarts from the
        // beginning. Any negative value, such as -1, resumes from the current position with HLS
        // ads left out. The current definition is copied in when the player has one. A playType of
        // -1 keeps the asset's existing type. Because the stored object is changed in place, a
        // later reopen starts from these values.
        mVideoInfo?.let { videoInfo->
            videoInfo.appointedSkipStartMs = if (skipIntroDuration >= 0) skipIntroDuration else VMTPlayerInfoUtils.getCurrentPositionWithoutHLSAd(playerInfo)
            videoInfo.isAutoPlay = isAutoPlay

            playerInfo.definition?.let { videoInfo.definition = it.get() }
            if (playType != -1) videoInfo.vmtAsset.playType = playType
            postEvent(RequestLoadVideoEvent(videoInfo))
        } ?: let {
            VMTPlayerLogger.i(TAG, "无法重新open视频，因为还没有调用过loadvideo()")
        }
    }

    fun onPagePause(){
        VMTPlayerLogger.i(TAG, "播放页面 Pause")
        postEvent(QMTOnPagePauseEvent())
        // The page event is always posted, but the heartbeat stops only when the activity is in
        // neither picture-in-picture nor multi-window mode. In those two modes the video can stay
        // on screen while paused. onPageResume restarts the heartbeat each time.
        if (!QMTUtils.isPIP(context.activityContext) && !MultiWindowUtils.isMultiWindow(context.activityContext)) {
            postEvent(RequestStopHeartbeatEvent())
        }
    }

    fun onPageResume() {
        VMTPlayerLogger.i(TAG, "播放页面 Resume")
        postEvent(QMTOnPageResumeEvent())
        postEvent(RequestStartHeartbeatEvent())
    }

    fun onPageStart() {
        VMTPlayerLogger.i(TAG, "播放页面 Start")
        postEvent(QMTOnPageStartEvent())
    }

    fun onPageStop() {
        VMTPlayerLogger.i(TAG, "播放页面 Stop")
        postEvent(QMTOnPageStopEvent())
    }

    /**
     * The host forwards Activity.onPictureInPictureModeChanged here.
     */
    fun onPictureInPictureModeChanged(isInPictureInPictureMode: Boolean) {
        // Only turns the mode change into an event. The host activity has to call this, because
        // the lifecycle callbacks do not report it.
        postEvent(QMTOnPipChangeEvent(isInPictureInPictureMode))
    }

    fun onScreenModeChanged(event: OnQMTScreenModeChangedEvent) {
        // Passes only the small-screen flag of the event on to each registered callback.
        mCallbackListenerMgr.dispatch { callback->
            callback.onScreenModeChanged(event.isSmallScreen)
        }
    }

    /**
     * Creation, state saving and destruction are not used. Only start, resume, pause and stop are
     * turned into page events.
     */
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {

    }

    override fun onActivityStarted(activity: Activity) {
        // The identity check drops callbacks from other activities in the app, because
        // registration is process-wide.
        if (activity == context.activityContext) {
            onPageStart()
        }
    }

    override fun onActivityResumed(activity: Activity) {
        if (activity == context.activityContext) {
            onPageResume()
        }
    }

    override fun onActivityPaused(activity: Activity) {
        if (activity == context.activityContext) {
            onPagePause()
        }
    }

    override fun onActivityStopped(activity: Activity) {
        if (activity == context.activityContext) {
            onPageStop()
        }
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {

    }

    override fun onActivityDestroyed(activity: Activity) {

    }

    /**
     * Passes the state on unchanged, null included, to every registered callback.
     */
    override fun onPlayerStateChanged(state: VMTPlayerState?) {
        mCallbackListenerMgr.dispatch {callback->
            callback.onPlayerStateChanged(state)
        }
    }

    override fun onError(errorInfo: ErrorInfo?) {
        mCallbackListenerMgr.dispatch {callback->
            callback.onError(errorInfo)
        }
    }

    /**
     * The page plugin framework uses this class as the receiver type when none is given.
     */
    override fun getDefaultReceiverType(): Class<out VMTBasePagePluginReceiver<out VMTBasePagePlugin<VMTPlayerCallback>>> {
        return PagePluginReceiver::class.java
    }

    /**
     * 回调播放失败
     */
    fun onVideoError(errorInfo: ErrorInfo?) {
        // Only a panorama player sets the listener; without one these callbacks do nothing. Codes are matched as
        // substrings of fullErrorCode and the first branch that matches wins, so keep the order. A
        // null errorInfo, a null code or an unmatched code falls through to DEMUXER_ERROR.
        mPanoListener?.let {
            // Example: a code such as "40001210" contains both "1210" and "4000". It maps to
            // DECODER_AUDIO_NOT_SUPPORT because that branch is checked first. Any of "1100" to
            // "1103" gives DEMUXER_ERROR, the same result as the final else.
            if (errorInfo?.fullErrorCode?.contains("1210") == true){//音频解码不支持
                it.onPlayError(PanoPlayerUtils.PanoPlayerErrorCode.DECODER_AUDIO_NOT_SUPPORT)
            }
            else if (errorInfo?.fullErrorCode?.contains("1211") == true) {//音频解码出错
                it.onPlayError(PanoPlayerUtils.PanoPlayerErrorCode.DECODER_AUDIO_STREAM)
            }
            else if (errorInfo?.fullErrorCode?.contains("1220") == true) {//视频解码不支持
                it.onPlayError(PanoPlayerUtils.PanoPlayerErrorCode.DECODER_VIDEO_NOT_SUPPORT)
            }
            else if (errorInfo?.fullErrorCode?.contains("1221") == true) {//视频解码出错
                it.onPlayError(PanoPlayerUtils.PanoPlayerErrorCode.DECODER_VIDEO_STREAM)
            }
            else if (errorInfo?.fullErrorCode?.contains("1100") == true || errorInfo?.fullErrorCode?.contains("1101") == true
                || errorInfo?.fullErrorCode?.contains("1102") == true || errorInfo?.fullErrorCode?.contains("1103") == true) {
                //demuxer error
                it.onPlayError(PanoPlayerUtils.PanoPlayerErrorCode.DEMUXER_ERROR)
            }
            else if (errorInfo?.fullErrorCode?.contains("1300") == true) {
                it.onPlayError(PanoPlayerUtils.PanoPlayerErrorCode.RENDERER_ERROR)
            }
            else if (errorInfo?.fullErrorCode?.contains("4000") == true) {
                it.onPlayError(PanoPlayerUtils.PanoPlayerErrorCode.DOWNLOAD_PROXY)
            }
            else {
                it.onPlayError(PanoPlayerUtils.PanoPlayerErrorCode.DEMUXER_ERROR)
            }
        }
    }

    /**
     * 回调start successful
     */
    fun onVideoPrepared(){
        // With no panorama listener set, this and the other pano callbacks below do nothing.
        mPanoListener?.let {
            it.onPlayPrepared()
        }
    }

    /**
     * 回调play end
     */
    fun onVideoCompletion(){
        mPanoListener?.let {
            it.onPlayReachEnd()
        }
    }

    /**
     * 切清晰度成功后回调
     */
    fun onSwitchDefinitionSuccess(){
        // The program index passed on is always 0.
        mPanoListener?.let { it.onSwitchProgramCompleted(0) }
    }

    /**
     * 截图后回调
     */
    fun onVideoCaptured(bitmap: Bitmap){
        mPanoListener?.let {
            it.onVideoCaptured(bitmap)
        }
    }

    /**
     * 缩放变化回调
     */
    fun onScaleChanged(scale : Float){
        mPanoListener?.let {
            it.onVideoScaleChanged(scale)
            // onVideoScaleChanged always runs first. Zoomed is reported true only for scale
            // strictly between 0.1 and 1: 0.5 gives true, while 0.1, 1.0 and 2.0 give false.
            if (scale > 0.1 && scale < 1) {
                it.onVideoZoomed(true)
            }
            else {
                it.onVideoZoomed(false)
            }
        }
    }

    /**
     * 注册视频监听回调
     */
    fun setPanoListener(listener: IPanoEventListener){
        // Only one panorama listener is kept, so a new call replaces the previous one. This method
        // offers no way to clear it back to null.
        mPanoListener = listener
    }

    /**
     * PlayerCallback
     */
    protected val mCallbackListenerMgr = WeakObserverList<PlayerCallback>()

    //监听回调event
    private var mPanoListener : IPanoEventListener? = null
}
