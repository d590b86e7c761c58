/*
 * An intent event routed to ShortVideoScalePlugin, whose receiver applies scale through
 * ScaleController.setMaxScale; no range check happens here.
 */
package com.tencent.qqlive.plugin.scale;

import androidx.annotation.NonNull;

import com.tencent.qqlive.modules.vb.vmtplayer.export.event.IVMTIntentEvent;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePlugin;

public class SetMaxScaleEvent implements IVMTIntentEvent {
    //设置Max放大倍数
    public float scale;

    public SetMaxScaleEvent(float scale){
        this.scale = scale;
    }

    @NonNull
    @Override
    public Class<? extends VMTBasePlugin> getReceiver() {
        return ShortVideoScalePlugin.class;
    }
}
