package com.tencent.qqlive.modules.vb.vmtplayer.impl;

import androidx.annotation.Keep;

import com.tencent.qqlive.modules.vb.vmtplayer.impl.interceptor.IVMTIntentInterceptorManager;

/**
 * What a plugin's receiver sees of its player: the player, the shared plugin infos and the
 * interceptors.
 */
@Keep
public interface IVMTReceiverContext extends IVMTPlayerContext, IVMTGetPluginInfo, IVMTIntentInterceptorManager {
}
