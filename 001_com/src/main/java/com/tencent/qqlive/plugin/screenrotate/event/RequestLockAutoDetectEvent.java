/*
 * Intent event addressed to QMTPlayerRotatePlugin that carries a single lock flag, fixed at
 * construction and read through isLockAuto.
 */
package com.tencent.qqlive.plugin.screenrotate.event;

import androidx.annotation.NonNull;

import com.tencent.qqlive.modules.vb.vmtplayer.export.event.IVMTIntentEvent;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePlugin;
import com.tencent.qqlive.plugin.screenrotate.QMTPlayerRotatePlugin;

public class RequestLockAutoDetectEvent implements IVMTIntentEvent {

    private final boolean mLockAuto;

    public RequestLockAutoDetectEvent(boolean lockAuto) {
        this.mLockAuto = lockAuto;
    }

    public boolean isLockAuto() {
        return mLockAuto;
    }

    @Override
    public @NonNull Class<? extends VMTBasePlugin> getReceiver() {
        return QMTPlayerRotatePlugin.class;
    }
}
