/*
 * Immutable state event that carries one seek position value, fixed when it is constructed. It
 * names the generic VMTBasePlugin class as its sender.
 */
package com.tencent.qqlive.plugin.common.event.seek;

import androidx.annotation.NonNull;

import com.tencent.qqlive.modules.vb.vmtplayer.export.event.IVMTStateEvent;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePlugin;

public class OnQMTSeekProgressEvent implements IVMTStateEvent {

    private final long mCurSeekDuration;

    public OnQMTSeekProgressEvent(long curSeekDuration) {
        mCurSeekDuration = curSeekDuration;
    }

    /**
     * 拖动的进度
     */
    public long getCurSeekDuration() {
        return mCurSeekDuration;
    }

    @NonNull
    @Override
    public Class<? extends VMTBasePlugin> getSender() {
        // This returns the base class itself, so the event does not point to any concrete plugin
        // subclass as its origin.
        return VMTBasePlugin.class;
    }
}
