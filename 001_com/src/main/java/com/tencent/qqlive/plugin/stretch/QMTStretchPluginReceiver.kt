/*
 * Receives RequestStretchPlayerEvent over EventBus and forwards it to the attached stretch plugin,
 * adding whether the screen-mode plugin info reports small screen. A missing context or info
 * counts as not small.
 */
package com.tencent.qqlive.plugin.stretch

import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePluginReceiver
import com.tencent.qqlive.plugin.common.IQMTScreenModePluginInfo

import org.greenrobot.eventbus.Subscribe

class QMTStretchPluginReceiver()  : VMTBasePluginReceiver<QMTStretchPlugin>() {
    @Subscribe
    fun onRequestStretchPlayerEvent(event: RequestStretchPlayerEvent) {
        val isSmallScreen = mPlayerContext?.getPluginInfo(IQMTScreenModePluginInfo::class.java)?.isSmallScreen ?: false
        mAttachedPlugin.doScaleGestureStretch(event.isScale,event.view,isSmallScreen)
    }
}
