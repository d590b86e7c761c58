/*
 * Immutable state event carrying one volume value; getSender names QMTPlayerBrightVolumePlugin as
 * its source.
 */
package com.tencent.qqlive.plugin.brightvolume.event;

import androidx.annotation.NonNull;

import com.tencent.qqlive.modules.vb.vmtplayer.export.event.IVMTStateEvent;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePlugin;
import com.tencent.qqlive.plugin.brightvolume.QMTPlayerBrightVolumePlugin;

/**
 * 音量变化的回调
 */
public class OnQMTVolumeChangeEvent implements IVMTStateEvent {
    /**
     * Set once in the constructor; no range is enforced here.
     */
    private final int mCurrentVolume;

    public OnQMTVolumeChangeEvent(int currentVolume) {
        this.mCurrentVolume = currentVolume;
    }

    public int getCurrentVolume() {
        return mCurrentVolume;
    }

    @NonNull
    @Override
    public Class<? extends VMTBasePlugin> getSender() {
        return QMTPlayerBrightVolumePlugin.class;
    }
}
