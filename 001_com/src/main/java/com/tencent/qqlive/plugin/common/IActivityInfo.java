/*
 * Offers only a polled boolean and no observable field, so readers must ask whenever they need the
 * foreground state.
 */
package com.tencent.qqlive.plugin.common;

import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePluginInfo;

/**
 * 页面信息：播放器所在页面是否在前台
 */
public abstract class IActivityInfo extends VMTBasePluginInfo {

    public abstract boolean isPlayerInForeground();
}
