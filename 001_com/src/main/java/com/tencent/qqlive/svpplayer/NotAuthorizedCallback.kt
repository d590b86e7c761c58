package com.tencent.qqlive.svpplayer

import android.content.Context

/**
 * Called from Player.installPlayer (initPlayer, the panorama VR and scaling switches) when
 * VMTPlayer.installPlayer throws NotAuthorizedException. It is passed the application context,
 * not the current activity.
 */
interface NotAuthorizedCallback {
    /**
     * 未授权回调，需要开发者处理未被授权
     */
    fun notAuthorized(context: Context?)
}
