/*
 * Decides whether a prepared player may start on its own and passes that answer to the attached
 * plugin's player handler. A fresh check runs on each observed change of the player state, which
 * is watched from attachment onward, and on either of two subscribed events about keep-background
 * and arbiter state. The decision combines the arbiter info, whether the player is a video player,
 * its canPlay answer and the picture-in-picture info when present. canPlayWhenPrepared returns the
 * same decision on request, while the pushed update only happens while the static
 * auto-play-when-prepared switch is on.
 */
package com.tencent.qqlive.svpplayer.playerplugin

import com.tencent.qqlive.modules.vb.playerplugin.impl.VMTPlayerInfo
import com.tencent.qqlive.modules.vb.playerplugin.impl.VMTPlayerPlugin
import com.tencent.qqlive.modules.vb.playerplugin.impl.VMTPlayerPluginReceiver
import com.tencent.qqlive.modules.vb.playerplugin.impl.VMTPlayerState
import com.tencent.qqlive.modules.vb.playerplugin.impl.utils.VMTPlayerInfoUtils
import com.tencent.qqlive.modules.vb.vmtplayer.export.plugin.IVMTPluginDataSource
import com.tencent.qqlive.modules.vb.vmtplayer.impl.utils.VMTPlayerLogger
import com.tencent.qqlive.plugin.common.BasePipShareInfo
import com.tencent.qqlive.plugin.playerarbiterplugin.QMTPlayerArbiterInfo
import com.tencent.qqlive.plugin.playerarbiterplugin.event.OnPlayerArbiterStateChangedEvent
import com.tencent.qqlive.plugin.playerarbiterplugin.event.OnQMTKeepPlayBackgroundChangeEvent
import observable.ObservedValue
import org.greenrobot.eventbus.Subscribe

class PlayerPluginReceiver : VMTPlayerPluginReceiver<VMTPlayerPlugin<IVMTPluginDataSource>>() {
    companion object {
        private const val TAG = "SVP_PlayerPluginReceiver"
    }

    /**
     * The selector narrows what is watched on VMTPlayerInfo to observableState, so only state
     * changes reach the callback.
     */
    override fun onAttachedToPlayer() {
        observe(VMTPlayerInfo::class.java, { playerInfo ->
            playerInfo.observableState
        }) { old, current ->
            onPlayerStateChanged(old, current)
        }
    }

    /**
     * Both values are ignored; any state change simply re-runs the check.
     */
    fun onPlayerStateChanged(old: ObservedValue<VMTPlayerState>?, current: ObservedValue<VMTPlayerState>?) {
        updateAutoPlayWhenPrepared()
    }

    /*
     * 判断能否播放：
     * 1、pip态，画中画活动中
     * 2、后台播放的时候，qmt保后台 可播
     * 3、其他场景，仲裁返回 可播返回 true
     */
    private fun updateAutoPlayWhenPrepared() {
        // When the static switch is off, setAutoPlayWhenOpen is not called, so the handler keeps
        // whatever value it already had.
        if ( !VMTPlayerPlugin.isAutoPlayWhenPrepared() ) {
            return;
        }
        val canRealPlay = checkCanPlayByArbiterInfo()
        mAttachedPlugin.playerHandler.setAutoPlayWhenOpen(canRealPlay);
        VMTPlayerLogger.i(TAG, "updateAutoPlayWhenOpen  canPlayByArbiterInfo:$canRealPlay", context);
    }

    /**
     * 仲裁状态的判断是否允许播放
     */
    private fun checkCanPlayByArbiterInfo(): Boolean {
        val arbiterInfo = context.getPluginInfo(QMTPlayerArbiterInfo::class.java)
        if (arbiterInfo == null) {
            //接入层没有插件时，直接可以播
            VMTPlayerLogger.i(TAG, "canRealPlay arbiterInfo is null")
            // With no arbiter info present the answer is true without any further checks.
            return true;
        }
        val playerInfo = mAttachedPlugin.getPlayerInfo()
        val isVideoPlayer = VMTPlayerInfoUtils.isVideoPlayer(playerInfo)
        val canPlay = arbiterInfo.canPlay(playerInfo)
        VMTPlayerLogger.i(TAG, "canRealPlay isVideoPlayer:$isVideoPlayer" +
                " isPlayerInForeground:" + arbiterInfo.isPlayerInForeground +
                " isKeepPlayBackground:" + arbiterInfo.isKeepPlayBackground +
                " canPlay:" + canPlay, context);
        val pipShareInfo = context.getPluginInfo(BasePipShareInfo::class.java)
        // canPlay is always required. Example: a video player in the background that is not kept
        // in the background, with pip info present and inPip() true, gives true if canPlay is
        // true, and false when no pip info exists. A non-video player passes the first group of
        // conditions outright.
        return if (pipShareInfo == null) {
            //PlayerArbiter 处于前台可播，切回后台时是否保后台
            (!isVideoPlayer || arbiterInfo.isPlayerInForeground || arbiterInfo.isKeepPlayBackground) && canPlay

        } else {
            //PlayerArbiter 处于前台可播，处于pip态 可播
            (!isVideoPlayer || arbiterInfo.isPlayerInForeground || arbiterInfo.isKeepPlayBackground || pipShareInfo.inPip()) && canPlay
        }
    }

    /**
     * Gives the same answer as the pushed update, but ignores the static switch and changes
     * nothing on the handler.
     */
    override fun canPlayWhenPrepared(): Boolean {
        return checkCanPlayByArbiterInfo()
    }

    /**
     * The event payload is unused; it only triggers a fresh check.
     */
    @Subscribe
    fun onQMTKeepPlayBackgroundChangeEvent(event: OnQMTKeepPlayBackgroundChangeEvent?) {
        updateAutoPlayWhenPrepared()
    }

    @Subscribe
    fun onPlayerArbiterStateChangedEvent(event: OnPlayerArbiterStateChangedEvent?) {
        updateAutoPlayWhenPrepared()
    }
}
