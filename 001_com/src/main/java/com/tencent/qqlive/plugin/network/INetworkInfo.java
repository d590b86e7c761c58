/*
 * Gives the current state as a QMTNetworkState, read on request rather than observed.
 */
package com.tencent.qqlive.plugin.network;

import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePluginInfo;

/**
 * 网络插件共享的当前网络状态
 */
public abstract class INetworkInfo extends VMTBasePluginInfo {
    public abstract QMTNetworkState getNetworkState();
}
