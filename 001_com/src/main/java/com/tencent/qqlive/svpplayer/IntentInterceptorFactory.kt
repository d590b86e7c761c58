/*
 * Builds the interceptor priority setup for the player's request events. It maps each event class
 * to the plugins allowed to intercept it. The network-interrupt plugin sits in front of load, play
 * and seek requests. The PiP plugin sits in front of tips requests. Panel and screen-mode plugins
 * sit in front of the back key. The definition plugins handle definition changes and their
 * animation.
 */
package com.tencent.qqlive.svpplayer

import com.tencent.qqlive.modules.vb.playerplugin.impl.event.core.intent.RequestLoadVideoEvent
import com.tencent.qqlive.modules.vb.playerplugin.impl.event.core.intent.RequestPlayEvent
import com.tencent.qqlive.modules.vb.playerplugin.impl.event.definition.RequestChangeDefinitionEvent
import com.tencent.qqlive.modules.vb.playerplugin.impl.event.seek.RequestSeekEvent
import com.tencent.qqlive.modules.vb.qmtpluginkit.impl.plugin.animation.DefinitionAnimationEvent
import com.tencent.qqlive.modules.vb.qmtpluginkit.impl.plugin.animation.DefinitionSwitchAnimationPlugin
import com.tencent.qqlive.modules.vb.qmtpluginkit.impl.plugin.morepanel.QMTMorePanelPlugin
import com.tencent.qqlive.modules.vb.qmtpluginkit.impl.plugin.pip.QMTPipPlugin
import com.tencent.qqlive.modules.vb.vmtplayer.impl.interceptor.VMTInterceptorPriorityConfigFactory
import com.tencent.qqlive.plugin.common.event.activity.RequestBackClickEvent
import com.tencent.qqlive.plugin.networkinterrupt.NetworkInterruptPlugin
import com.tencent.qqlive.plugin.playererror.QMTPlayerErrorPlugin
import com.tencent.qqlive.plugin.playrate.QMTSpeedPlayPlugin
import com.tencent.qqlive.plugin.screenmanager.QMTScreenModePlugin
import com.tencent.qqlive.plugin.tipsmanager.event.RequestQMTShowErrorEvent
import com.tencent.qqlive.plugin.tipsmanager.event.RequestQMTShowLoadingEvent
import com.tencent.qqlive.plugin.tipsmanager.event.RequestQMTShowToastEvent
import com.tencent.qqlive.qmtplayer.plugin.screenshare.QMTScreenSharePlugin
import com.tencent.qqlive.qmtplayer.plugin.videodefinition.VideoDefinitionPlugin

/**
 * Each call returns a new factory filled by the apply block, so callers never share registrations.
 */
fun createInterceptorFactory(): VMTInterceptorPriorityConfigFactory {
    // Each makeConfig call names one event class followed by one or more plugin classes. The
    // back-key comment reads that plugin list from first to last.
    return VMTInterceptorPriorityConfigFactory().apply {
        // 网络拦截插件拦截加载视频请求
        makeConfig(
            RequestLoadVideoEvent::class.java,
            NetworkInterruptPlugin::class.java
        )

        // 网络拦截插件拦截播放请求
        makeConfig(
            RequestPlayEvent::class.java,
            NetworkInterruptPlugin::class.java
        )

        // 网络拦截插件拦截拖动进度
        makeConfig(
            RequestSeekEvent::class.java,
            NetworkInterruptPlugin::class.java
        )

        // PlayerError插件拦截展示错误请求; in picture-in-picture the PiP plugin holds back errors,
        // toasts and error-state loading first
        makeConfig(
            RequestQMTShowErrorEvent::class.java,
            QMTPipPlugin::class.java,
            QMTPlayerErrorPlugin::class.java
        )
        // Toasts and loading requests are listed with the PiP plugin alone, unlike error requests,
        // which also list the player-error plugin.
        makeConfig(RequestQMTShowToastEvent::class.java, QMTPipPlugin::class.java)
        // Only QMTPipPlugin is registered for loading requests, so no other plugin class is listed
        // here for them.
        makeConfig(RequestQMTShowLoadingEvent::class.java, QMTPipPlugin::class.java)

        //拦截返回键: an open more, speed, definition or share panel closes first, then full screen is left
        makeConfig(
            RequestBackClickEvent::class.java,
            QMTMorePanelPlugin::class.java,
            QMTSpeedPlayPlugin::class.java,
            VideoDefinitionPlugin::class.java,
            QMTScreenSharePlugin::class.java,
            QMTScreenModePlugin::class.java
        )
        
        // 清晰度插件拦截 RequestChangeDefinitionEvent 事件
        makeConfig(
            RequestChangeDefinitionEvent::class.java,
            VideoDefinitionPlugin::class.java
        )

        // 拦截 DefinitionAnimationEvent 事件
        makeConfig(
            DefinitionAnimationEvent::class.java,
            DefinitionSwitchAnimationPlugin::class.java
        )
    }
}
