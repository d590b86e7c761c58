/*
 * Intent event that names QMTPlayerGesturePlugin as its receiver. It carries a single flag asking
 * for gesture detection to be switched on or off.
 */
package com.tencent.qqlive.plugin.gesture.event;

import androidx.annotation.NonNull;

import com.tencent.qqlive.modules.vb.vmtplayer.export.event.IVMTIntentEvent;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePlugin;
import com.tencent.qqlive.plugin.gesture.QMTPlayerGesturePlugin;

public class RequestQMTEnableGestureDectecEvent implements IVMTIntentEvent {
    /**
     * true asks for enabling and false for disabling. The value is fixed once the event is built.
     */
    public final boolean isEnable;

    public RequestQMTEnableGestureDectecEvent(boolean isEnable) {
        this.isEnable = isEnable;
    }

    @NonNull
    @Override
    public Class<? extends VMTBasePlugin> getReceiver() {
        return QMTPlayerGesturePlugin.class;
    }
}
