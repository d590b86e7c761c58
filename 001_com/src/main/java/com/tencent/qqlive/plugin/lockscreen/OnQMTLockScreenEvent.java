/*
 * An immutable state event that QMTLockScreenPlugin posts on every lock and unlock, carrying the
 * new lock state; getSender names the lock-screen plugin as its source.
 */
package com.tencent.qqlive.plugin.lockscreen;

import androidx.annotation.NonNull;

import com.tencent.qqlive.modules.vb.vmtplayer.export.event.IVMTStateEvent;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePlugin;

/**
 * 锁屏事件
 */
public class OnQMTLockScreenEvent implements IVMTStateEvent {

    private final boolean mIsLocked;

    /**
     * @param isLocked 是否锁屏
     */
    public OnQMTLockScreenEvent(boolean isLocked) {
        this.mIsLocked = isLocked;
    }

    public final boolean isLocked() {
        return mIsLocked;
    }

    @NonNull
    @Override
    public Class<? extends VMTBasePlugin> getSender() {
        return QMTLockScreenPlugin.class;
    }
}
