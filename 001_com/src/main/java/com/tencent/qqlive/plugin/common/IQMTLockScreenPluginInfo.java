/*
 * Offers the lock state only as a polled boolean; QMTLockScreenPluginInfoImpl keeps it in a plain
 * field.
 */
package com.tencent.qqlive.plugin.common;

import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePluginInfo;

/**
 * 锁屏插件信息：是否处于锁屏
 */
public abstract class IQMTLockScreenPluginInfo extends VMTBasePluginInfo {

    public abstract boolean isLocked();
}
