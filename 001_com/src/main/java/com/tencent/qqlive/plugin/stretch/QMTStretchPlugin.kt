/*
 * Player plugin that switches between an original-proportion mode and a stretched mode, from
 * either its icon or a scale gesture. It keeps its own isScaleOriginal flag, seeded from the
 * player's stretchMode on attach. Each switch updates the flag and then posts a
 * RequestStretchModeEvent with mode 0 or 2. The icon is selected exactly when the flag is false.
 * Gestures relayed by QMTStretchPluginReceiver may instead request full or small screen.
 */
package com.tencent.qqlive.plugin.stretch

import android.view.View

import com.tencent.qqlive.modules.vb.playerplugin.impl.event.extra.intent.RequestStretchModeEvent
import com.tencent.qqlive.modules.vb.vmtplayer.export.plugin.IVMTPluginDataSource
import com.tencent.qqlive.modules.vb.vmtplayer.export.plugin.VMTPluginReuseLevel
import com.tencent.qqlive.modules.vb.vmtplayer.export.view.VMTBasePluginViewConfig
import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePlugin
import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePluginInfo
import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePluginReceiver
import com.tencent.qqlive.plugin.screenmanager.event.RequestFullScreenEvent
import com.tencent.qqlive.plugin.screenmanager.event.RequestSmallScreenEvent

/**
 * 播放器画面拉伸插件（拉伸/原比例切换）
 */
open class QMTStretchPlugin : VMTBasePlugin<IVMTPluginDataSource, VMTBasePluginInfo, VMTBasePluginViewConfig>() {
    companion object {
        @JvmStatic
        val TAG = "QMTStretchPlugin"

    }

    /**
     * Created on the first attach and reused on later attaches.
     */
    private var stretchComponentVM: QMTStretchComponentVM? = null
    /**
     * Local mirror of the last request: true after doReduce (mode 0), false after doStretch (mode
     * 2).
     */
    private var isScaleOriginal: Boolean = false

    // 是否源比例
    private fun isPlayerScaleOriginal(): Boolean {
        // A missing context, info or value counts as not original, e.g. a null stretchMode leaves
        // the flag false.
        val stretchType = mPlayerContext?.playerInfo?.stretchMode?.get()
        return stretchType != null && stretchType == 0
    }

    private fun onStretchModeClick() {
        // A click toggles: original goes to stretched, anything else goes back to original.
        if (isScaleOriginal) {
            doStretch()
        } else {
            doReduce()
        }
    }

    private fun showStretchIcon() {
        stretchComponentVM?.setVisibility(View.VISIBLE)
        stretchComponentVM?.updateStretchUi(isScaleOriginal.not())
    }

    private fun doStretch() {
        // The flag changes before the event is posted, so it shows the requested mode before the
        // player applies it.
        isScaleOriginal = false
        doStretchMode(2)
    }

    private fun doReduce() {
        isScaleOriginal = true
        doStretchMode(0)
    }

    private fun doStretchMode(stretchMode: Int) {
        postEvent(RequestStretchModeEvent(stretchMode))
    }

    override fun didAttachToPlayer() {
        super.didAttachToPlayer()
        if (stretchComponentVM == null) {
            stretchComponentVM = QMTStretchComponentVM(this) { this.onStretchModeClick() }
        }
        // Re-read on every attach, so a player already in mode 0 starts with the icon unselected.
        isScaleOriginal = isPlayerScaleOriginal()
        showStretchIcon()
    }

    override fun getReuseLevel(): VMTPluginReuseLevel {
        return VMTPluginReuseLevel.MIDDLE
    }

    override fun getDefaultReceiverType(): Class<out VMTBasePluginReceiver<out VMTBasePlugin<*, *, *>>> {
        return QMTStretchPluginReceiver::class.java
    }

    fun doScaleGestureStretch(isScale: Boolean, view: View, isSmallScreen: Boolean) {
        // Scaling up on small screen only requests full screen; stretch state stays untouched.
        if(isSmallScreen && isScale){
            postEvent(RequestFullScreenEvent())
            return
        }

        // Scale up while original goes to stretched, and scale down while stretched goes to
        // original. Scale down while original asks for small screen, and scale up while stretched
        // does nothing. Only the first two reach the icon update below.
        if (isScale && isScaleOriginal) {
            doStretch()
        } else if(isScale.not() && isScaleOriginal.not()) {
            doReduce()
        } else {
            if(isScale.not() && isScaleOriginal) {
                postEvent(RequestSmallScreenEvent())
            }
            return
        }
        stretchComponentVM?.updateStretchUi(isScaleOriginal.not())
    }

    override fun getSharedInfo(): VMTBasePluginInfo? = null
}
