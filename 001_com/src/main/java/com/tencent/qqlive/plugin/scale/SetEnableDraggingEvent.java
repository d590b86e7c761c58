/*
 * An intent event routed to ShortVideoScalePlugin, whose receiver passes enable to
 * ScaleController.setEnableDragging; ScaleReceiver has no handler for it.
 */
package com.tencent.qqlive.plugin.scale;

import androidx.annotation.NonNull;

import com.tencent.qqlive.modules.vb.vmtplayer.export.event.IVMTIntentEvent;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePlugin;

public class SetEnableDraggingEvent implements IVMTIntentEvent {
    //设置是否支持拖动方案
    public boolean enable;

    public SetEnableDraggingEvent(boolean enable){
        this.enable = enable;
    }

    @NonNull
    @Override
    public Class<? extends VMTBasePlugin> getReceiver() {
        return ShortVideoScalePlugin.class;
    }
}
