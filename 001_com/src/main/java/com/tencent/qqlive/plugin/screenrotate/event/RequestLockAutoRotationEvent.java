/*
 * Intent event addressed to QMTPlayerRotatePlugin asking it to lock or unlock auto-rotation; the
 * flag is fixed at construction and read through lockAutoRotation.
 */
package com.tencent.qqlive.plugin.screenrotate.event;

import androidx.annotation.NonNull;

import com.tencent.qqlive.modules.vb.vmtplayer.export.event.IVMTIntentEvent;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePlugin;
import com.tencent.qqlive.plugin.screenrotate.QMTPlayerRotatePlugin;

public class RequestLockAutoRotationEvent implements IVMTIntentEvent {
    private final boolean mLockAutoRotation;


    public RequestLockAutoRotationEvent(boolean lockAutoRotation) {
        this.mLockAutoRotation = lockAutoRotation;
    }

    public boolean lockAutoRotation() {
        return mLockAutoRotation;
    }
    @Override
    public @NonNull Class<? extends VMTBasePlugin<?, ?, ?>> getReceiver() {
        return QMTPlayerRotatePlugin.class;
    }
}
