/*
 * An intent event routed to ShortVideoScalePlugin, whose receiver applies scale through
 * ScaleController.setMinScale; no range check happens here.
 */
package com.tencent.qqlive.plugin.scale;

import androidx.annotation.NonNull;

import com.tencent.qqlive.modules.vb.vmtplayer.export.event.IVMTIntentEvent;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePlugin;

public class SetMinScaleEvent implements IVMTIntentEvent {
    //设置Min缩小倍数
    public float scale;

    public SetMinScaleEvent(float scale){
        this.scale = scale;
    }

    @NonNull
    @Override
    public Class<? extends VMTBasePlugin> getReceiver() {
        return ShortVideoScalePlugin.class;
    }
}
