/*
 * Carries a requested scale factor as an intent event; getReceiver names ShortVideoScalePlugin as
 * the plugin that should receive it.
 */
package com.tencent.qqlive.plugin.scale;

import androidx.annotation.NonNull;

import com.tencent.qqlive.modules.vb.vmtplayer.export.event.IVMTIntentEvent;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePlugin;

public class SpecifyScaleEvent implements IVMTIntentEvent {

    public float scale;

    public SpecifyScaleEvent(float scale){
        this.scale = scale;
    }

    @NonNull
    @Override
    public Class<? extends VMTBasePlugin> getReceiver() {
        return ShortVideoScalePlugin.class;
    }
}
