/*
 * An intent event routed to ShortVideoScalePlugin, whose receiver applies sensitivity through
 * ScaleController.setSensitivity; no range check happens here.
 */
package com.tencent.qqlive.plugin.scale;

import androidx.annotation.NonNull;

import com.tencent.qqlive.modules.vb.vmtplayer.export.event.IVMTIntentEvent;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePlugin;

public class SetSensitivityEvent implements IVMTIntentEvent {
    //设置控件放大的灵敏度
    public float sensitivity;

    public SetSensitivityEvent(float sensitivity){
        this.sensitivity = sensitivity;
    }

    @NonNull
    @Override
    public Class<? extends VMTBasePlugin> getReceiver() {
        return ShortVideoScalePlugin.class;
    }
}
