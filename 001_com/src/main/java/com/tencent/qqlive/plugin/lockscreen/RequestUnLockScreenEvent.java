/*
 * Intent event asking for the screen to be unlocked; it is routed to QMTLockScreenPlugin, whose
 * receiver calls doUnLockScreen.
 */
package com.tencent.qqlive.plugin.lockscreen;

import androidx.annotation.NonNull;

import com.tencent.qqlive.modules.vb.vmtplayer.export.event.IVMTIntentEvent;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePlugin;

public class RequestUnLockScreenEvent implements IVMTIntentEvent {

    @NonNull
    @Override
    public Class<? extends VMTBasePlugin> getReceiver() {
        return QMTLockScreenPlugin.class;
    }
}
