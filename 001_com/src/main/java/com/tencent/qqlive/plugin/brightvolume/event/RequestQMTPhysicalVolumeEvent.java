/*
 * Intent event asking QMTPlayerBrightVolumePlugin, the class getReceiver returns, to step the
 * volume up or down.
 */
package com.tencent.qqlive.plugin.brightvolume.event;

import androidx.annotation.NonNull;

import com.tencent.qqlive.modules.vb.vmtplayer.export.event.IVMTIntentEvent;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePlugin;
import com.tencent.qqlive.plugin.brightvolume.QMTPlayerBrightVolumePlugin;

/**
 * 音量变化的请求事件
 */
public class RequestQMTPhysicalVolumeEvent implements IVMTIntentEvent {
    /**
     * True for a volume-up request, false for volume-down.
     */
    private final boolean mVolumeUp;

    public RequestQMTPhysicalVolumeEvent(boolean volumeUp) {
        this.mVolumeUp = volumeUp;
    }

    public boolean isVolumeUp() {
        return mVolumeUp;
    }

    @NonNull
    @Override
    public Class<? extends VMTBasePlugin> getReceiver() {
        return QMTPlayerBrightVolumePlugin.class;
    }
}
