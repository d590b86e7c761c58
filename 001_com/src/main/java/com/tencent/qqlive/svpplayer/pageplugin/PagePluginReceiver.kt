/*
 * Bridges player events to the attached page plugin. On attach it observes the player's state
 * through VMTPlayerInfo and routes each change to onPlayerStateChanged, which turns prepared,
 * completion and error states into plugin calls. EventBus subscriber methods relay reopen
 * requests, screen-mode, scale and definition changes, captured frames and mobile-network pauses
 * to the plugin, and run the remedial task of back-click requests. State handling depends on
 * onAttachedToPlayer having run, since that method registers the observer.
 */
package com.tencent.qqlive.svpplayer.pageplugin

import android.widget.Toast

import com.tencent.qqlive.modules.vb.pageplugin.impl.VMTBasePagePluginReceiver
import com.tencent.qqlive.modules.vb.playerplugin.impl.VMTPlayerInfo
import com.tencent.qqlive.modules.vb.playerplugin.impl.VMTPlayerState
import com.tencent.qqlive.modules.vb.playerplugin.impl.event.core.state.OnCaptureImageFailedEvent
import com.tencent.qqlive.modules.vb.playerplugin.impl.event.core.state.OnCaptureImageSucceedEvent
import com.tencent.qqlive.modules.vb.playerplugin.impl.event.definition.OnSeamlessSwitchDefinitionSuccessEvent
import com.tencent.qqlive.modules.vb.playerplugin.impl.event.error.ErrorInfo
import com.tencent.qqlive.modules.vb.vmtplayer.impl.infocenter.AbsObservableData
import com.tencent.qqlive.modules.vb.vmtplayer.impl.observable.Function
import com.tencent.qqlive.modules.vb.vmtplayer.impl.utils.OnDataChangedObserver
import com.tencent.qqlive.plugin.common.event.activity.RequestBackClickEvent
import com.tencent.qqlive.plugin.common.event.play.QMTRequestReopenEvent
import com.tencent.qqlive.plugin.networkinterrupt.event.OnPlayerPausedInMobileNetworkEvent
import com.tencent.qqlive.plugin.scale.scale.ScaleChangedEvent
import com.tencent.qqlive.plugin.screenmanager.event.OnQMTScreenModeChangedEvent
import com.tencent.qqlive.svpplayer.PlayerCallback

import player.PlayerPresenter

import observable.ObservedValue

import org.greenrobot.eventbus.Subscribe

open class PagePluginReceiver : VMTBasePagePluginReceiver<PagePlugin>() {

    override fun onAttachedToPlayer() {
        // The Function picks the observable state out of VMTPlayerInfo, and the observer only
        // forwards the old and new values it receives.
        this.observe(
            VMTPlayerInfo::class.java,
            Function<VMTPlayerInfo, AbsObservableData<ObservedValue<VMTPlayerState>>> { playerInfo ->
                playerInfo.observableState
            }, object : OnDataChangedObserver<ObservedValue<VMTPlayerState>> {
                override fun onDataChanged(
                    oldState: ObservedValue<VMTPlayerState>?,
                    newState: ObservedValue<VMTPlayerState>?
                ) {
                    onPlayerStateChanged(oldState, newState)
                }
            }
        )
    }

    override fun onPlayerStateChanged(
        oldState: ObservedValue<VMTPlayerState>?,
        newState: ObservedValue<VMTPlayerState>?
    ) {
        // The base hands the state and error on to the page plugin's callback, and so to the app.
        super.onPlayerStateChanged(oldState, newState)
        // newState must be non-null or the !! throws. The payload is compared by identity with
        // PlayerPresenter.SENTINEL, so only that exact object raises the toast, and an equal but
        // different object does not. The ERROR branch below still runs afterwards, so such an
        // error both shows the toast and reaches onVideoError.
        if (newState!!.value == VMTPlayerState.ERROR && newState.get(Any::class.java) === PlayerPresenter.SENTINEL) {
            // 视频分辨率为4K以上，不支持播放
            Toast.makeText(
                context!!.appContext,
                "不支持4k以上视频",
                Toast.LENGTH_SHORT
            ).show()
        }
        if (newState.value == VMTPlayerState.VIDEO_PREPARED) {
            mAttachedPlugin.onVideoPrepared() // 播放唤起
        }
        if (newState.value == VMTPlayerState.COMPLETION) {
            mAttachedPlugin.onVideoCompletion() // 播放完成
        }
        if (newState.value == VMTPlayerState.ERROR) {
            // Whatever ErrorInfo the state carries is passed on without a check.
            val errorInfo = newState.get(ErrorInfo::class.java)
            mAttachedPlugin.onVideoError(errorInfo)
        }
    }

    /**
     * Receives each posted QMTRequestReopenEvent and passes its auto-play flag, intro-skip
     * duration and play type unchanged to reopen.
     */
    @Subscribe
    fun onReopenVideo(event: QMTRequestReopenEvent) {
        mAttachedPlugin.reopen(
            event.isAutoPlay(),
            event.skipIntroDuration,
            event.playType
        )
    }

    @Subscribe
    fun onQMTScreenModeChangedEvent(qmtScreenModeChangedEvent: OnQMTScreenModeChangedEvent) {
        mAttachedPlugin.onScreenModeChanged(qmtScreenModeChangedEvent)
    }

    @Subscribe
    fun onRequestBackClickEvent(requestBackClickEvent: RequestBackClickEvent) {
        // Only the task carried by the event runs; when there is no remedial task, nothing happens
        // here.
        requestBackClickEvent.remedialTask?.run()
    }

    @Subscribe
    fun onEvent(event: OnPlayerPausedInMobileNetworkEvent) {
        // Hands the event's play callback to onPausedByMobileNet on the callbacks held by the
        // plugin's callback manager.
        mAttachedPlugin.getPlayerCallbackMgr().dispatch(
            { callback: PlayerCallback -> callback.onPausedByMobileNet(event.playCallback) }
        )
    }

    @Subscribe
    fun onSeamlessSwitchDefnDoneEvent(event: OnSeamlessSwitchDefinitionSuccessEvent) {
        mAttachedPlugin.onSwitchDefinitionSuccess()
    }

    @Subscribe
    fun onCaptureImageFailedEvent(onCaptureImageFailedEvent: OnCaptureImageFailedEvent) {
    }

    @Subscribe
    fun onCaptureImageSucceedEvent(onCaptureImageSucceedEvent: OnCaptureImageSucceedEvent) {
        mAttachedPlugin.onVideoCaptured(onCaptureImageSucceedEvent.bitmap) // 播放截图
    }


    @Subscribe
    fun onScaleChangedEvent(scaleChangedEvent: ScaleChangedEvent) {
        mAttachedPlugin.onScaleChanged(scaleChangedEvent.scale)
    }

}
