/*
 * Immutable state event carrying one brightness value; getSender names QMTPlayerBrightVolumePlugin
 * as its source.
 */
package com.tencent.qqlive.plugin.brightvolume.event;

import androidx.annotation.NonNull;

import com.tencent.qqlive.modules.vb.vmtplayer.export.event.IVMTStateEvent;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePlugin;
import com.tencent.qqlive.plugin.brightvolume.QMTPlayerBrightVolumePlugin;

/**
 * 亮度变化的回调
 */
public class OnQMTBrightnessChangeEvent implements IVMTStateEvent {

    /**
     * Set once in the constructor; no range is enforced here.
     */
    private final int mCurrentBrightness;

    public OnQMTBrightnessChangeEvent(int currentBrightness) {
        this.mCurrentBrightness = currentBrightness;
    }

    public int getCurrentBrightness() {
        return mCurrentBrightness;
    }

    @NonNull
    @Override
    public Class<? extends VMTBasePlugin> getSender() {
        return QMTPlayerBrightVolumePlugin.class;
    }
}
