/*
 * Intent event that a caller sends to ask for a screen lock; it is routed to QMTLockScreenPlugin,
 * whose receiver calls doLockScreen.
 */
package com.tencent.qqlive.plugin.lockscreen;

import androidx.annotation.NonNull;

import com.tencent.qqlive.modules.vb.vmtplayer.export.event.IVMTIntentEvent;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePlugin;

/**
 * 上层模块向播放器请求锁屏
 */
public class RequestLockScreenEvent implements IVMTIntentEvent {

    @NonNull
    @Override
    public Class<? extends VMTBasePlugin> getReceiver() {
        return QMTLockScreenPlugin.class;
    }
}
