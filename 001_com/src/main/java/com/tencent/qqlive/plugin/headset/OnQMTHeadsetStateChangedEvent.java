/*
 * Player state event posted after every real headset plug change, saying whether a headset is now
 * connected. getSender is final, so every instance names the headset plugin as its sender.
 */
package com.tencent.qqlive.plugin.headset;

import androidx.annotation.NonNull;

import com.tencent.qqlive.modules.vb.vmtplayer.export.event.IVMTStateEvent;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePlugin;

public class OnQMTHeadsetStateChangedEvent implements IVMTStateEvent {

    final boolean mIsPlugged;

    public OnQMTHeadsetStateChangedEvent(boolean isPlugged) {
        mIsPlugged = isPlugged;
    }

    public boolean isPlugged() {
        return mIsPlugged;
    }

    @NonNull
    @Override
    public final Class<? extends VMTBasePlugin<?, ?, ?>> getSender() {
        return QMTHeadsetPlugin.class;
    }
}
