/*
 * State event carrying the group-to-view map, with the mutex group plugin as sender. The plugin
 * passes its read-only wrapper of the live map, so readers see later changes too.
 */
package com.tencent.qqlive.modules.vb.mutexgroupplugin.impl;

import androidx.annotation.NonNull;

import com.tencent.qqlive.modules.vb.vmtplayer.export.event.IVMTStateEvent;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePlugin;

import java.util.Map;

public class OnVMTMutexGroupStateChangedEvent implements IVMTStateEvent {
    public final Map<String, MutexView> mutexGroupState;


    public OnVMTMutexGroupStateChangedEvent(Map<String, MutexView> mutexGroupState) {
        this.mutexGroupState = mutexGroupState;
    }

    @NonNull
    @Override
    public Class<? extends VMTBasePlugin> getSender() {
        return VMTMutexGroupPlugin.class;
    }
}
