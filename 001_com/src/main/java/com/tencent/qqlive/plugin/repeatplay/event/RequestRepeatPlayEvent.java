/*
 * An intent event that carries the requested repeat state; getReceiver routes it to
 * QMTRepeatPlayPlugin, whose receiver reads isRepeat.
 */
package com.tencent.qqlive.plugin.repeatplay.event;

import androidx.annotation.NonNull;

import com.tencent.qqlive.modules.vb.vmtplayer.export.event.IVMTIntentEvent;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePlugin;
import com.tencent.qqlive.plugin.repeatplay.QMTRepeatPlayPlugin;

public class RequestRepeatPlayEvent implements IVMTIntentEvent {

    /**
     * This is the target state, not a toggle: true asks for looping on and false asks for it off.
     */
    private final boolean mIsRepeat;

    public RequestRepeatPlayEvent(boolean isRepeat) {
        mIsRepeat = isRepeat;
    }

    @NonNull
    @Override
    public Class<? extends VMTBasePlugin> getReceiver() {
        return QMTRepeatPlayPlugin.class;
    }

    public boolean isRepeat() {
        return mIsRepeat;
    }
}
