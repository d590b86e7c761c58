/*
 * Intent event that asks QMTScreenModePlugin to turn forced full screen on or off. The flag is
 * fixed when the event is built.
 */
package com.tencent.qqlive.plugin.screenmanager.event;

import androidx.annotation.NonNull;

import com.tencent.qqlive.modules.vb.vmtplayer.export.event.IVMTIntentEvent;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePlugin;
import com.tencent.qqlive.plugin.screenmanager.QMTScreenModePlugin;

public class RequestForceFullScreenEvent implements IVMTIntentEvent {

    private final boolean mIsForceFullScreen;

    /**
     * The no-argument form asks to turn forcing on, the same as passing true.
     */
    public RequestForceFullScreenEvent() {
        this(true);
    }

    public RequestForceFullScreenEvent(boolean isForceFullScreen) {
        mIsForceFullScreen = isForceFullScreen;
    }

    public boolean isForceFullScreen() {
        return mIsForceFullScreen;
    }

    @NonNull
    @Override
    public Class<? extends VMTBasePlugin<?, ?, ?>> getReceiver() {
        return QMTScreenModePlugin.class;
    }

}
