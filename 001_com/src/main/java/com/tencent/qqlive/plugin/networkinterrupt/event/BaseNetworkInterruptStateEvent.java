/*
 * Base for the state events the network-interrupt plugin broadcasts. getSender always reports
 * NetworkInterruptPlugin as the origin, so subclasses only need to carry their own payload.
 */
package com.tencent.qqlive.plugin.networkinterrupt.event;

import androidx.annotation.NonNull;

import com.tencent.qqlive.modules.vb.vmtplayer.export.event.IVMTStateEvent;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePlugin;
import com.tencent.qqlive.plugin.networkinterrupt.NetworkInterruptPlugin;

public abstract class BaseNetworkInterruptStateEvent implements IVMTStateEvent {
    @Override
    @NonNull
    public Class<? extends VMTBasePlugin<?, ?, ?>> getSender() {
        return NetworkInterruptPlugin.class;
    }
}
