/*
 * Reports a scale value as a state event; getSender names ShortVideoScalePlugin as its sender, and
 * the value is stored in the public field scale.
 */
package com.tencent.qqlive.plugin.scale.scale;

import androidx.annotation.NonNull;

import com.tencent.qqlive.modules.vb.vmtplayer.export.event.IVMTStateEvent;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePlugin;
import com.tencent.qqlive.plugin.scale.ShortVideoScalePlugin;

public class ScaleChangedEvent implements IVMTStateEvent {

    public float scale;

    public ScaleChangedEvent(float scale){
        this.scale = scale;
    }

    @NonNull
    @Override
    public Class<? extends VMTBasePlugin> getSender() {
        return ShortVideoScalePlugin.class;
    }
}
