/*
 * Intent event that names QMTPlayerGesturePlugin as its receiver and asks it to add the given
 * GestureChain. The chain is exposed as a public final field.
 */
package com.tencent.qqlive.plugin.gesture.event;

import androidx.annotation.NonNull;

import com.tencent.qqlive.modules.vb.vmtplayer.export.event.IVMTIntentEvent;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePlugin;
import com.tencent.qqlive.plugin.gesture.GestureChain;
import com.tencent.qqlive.plugin.gesture.QMTPlayerGesturePlugin;

public class RequestQMTAddGestureControllerEvent implements IVMTIntentEvent {

    public final GestureChain gestrueChain;

    public RequestQMTAddGestureControllerEvent(@NonNull GestureChain gestrueChain) {
        this.gestrueChain = gestrueChain;
    }

    @NonNull
    @Override
    public Class<? extends VMTBasePlugin> getReceiver() {
        return QMTPlayerGesturePlugin.class;
    }
}
