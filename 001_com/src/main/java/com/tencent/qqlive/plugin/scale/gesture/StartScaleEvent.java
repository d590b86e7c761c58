/*
 * Marks the start of a two-finger gesture; ScaleController posts it as a state event, and
 * getSender names ScalePlugin as its sender.
 */
package com.tencent.qqlive.plugin.scale.gesture;

import androidx.annotation.NonNull;

import com.tencent.qqlive.modules.vb.vmtplayer.export.event.IVMTStateEvent;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePlugin;
import com.tencent.qqlive.plugin.scale.ScalePlugin;

public class StartScaleEvent implements IVMTStateEvent {
    @NonNull
    @Override
    public Class<? extends VMTBasePlugin> getSender() {
        return ScalePlugin.class;
    }
}
