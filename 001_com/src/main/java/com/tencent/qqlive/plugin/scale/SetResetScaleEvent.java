/*
 * An intent event routed to ShortVideoScalePlugin, whose receiver applies reset through
 * ScaleController.setResetScale; its drag manager starts with reset on.
 */
package com.tencent.qqlive.plugin.scale;

import androidx.annotation.NonNull;

import com.tencent.qqlive.modules.vb.vmtplayer.export.event.IVMTIntentEvent;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePlugin;

public class SetResetScaleEvent implements IVMTIntentEvent {
    //设置是否重置拖动及放大
    public boolean reset;
    public SetResetScaleEvent(boolean reset){
        this.reset = reset;
    }

    @NonNull
    @Override
    public Class<? extends VMTBasePlugin> getReceiver() {
        return ShortVideoScalePlugin.class;
    }
}
