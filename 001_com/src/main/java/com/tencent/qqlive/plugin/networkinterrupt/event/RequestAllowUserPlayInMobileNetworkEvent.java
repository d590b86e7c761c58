/*
 * An intent event addressed to NetworkInterruptPlugin through getReceiver. It has no fields, so
 * the event's type alone conveys the request.
 */
package com.tencent.qqlive.plugin.networkinterrupt.event;

import androidx.annotation.NonNull;

import com.tencent.qqlive.modules.vb.vmtplayer.export.event.IVMTIntentEvent;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePlugin;
import com.tencent.qqlive.plugin.networkinterrupt.NetworkInterruptPlugin;

public class RequestAllowUserPlayInMobileNetworkEvent implements IVMTIntentEvent {
    @Override
    @NonNull
    public Class<? extends VMTBasePlugin> getReceiver() {
        return NetworkInterruptPlugin.class;
    }
}
