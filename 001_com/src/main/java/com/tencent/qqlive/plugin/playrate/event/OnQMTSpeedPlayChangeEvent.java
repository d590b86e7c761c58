/*
 * A state event that carries a new playback speed together with the source of that change, and
 * names QMTSpeedPlayPlugin as its sender. setChangeType returns the same instance, so it can be
 * chained straight after the constructor.
 */
package com.tencent.qqlive.plugin.playrate.event;

import androidx.annotation.NonNull;

import com.tencent.qqlive.modules.vb.vmtplayer.export.event.IVMTStateEvent;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePlugin;
import com.tencent.qqlive.plugin.playrate.QMTSpeedChangeType;
import com.tencent.qqlive.plugin.playrate.QMTSpeedPlayPlugin;

public class OnQMTSpeedPlayChangeEvent implements IVMTStateEvent {
    private float mSpeed;
    /**
     * Stays NORMAL unless setChangeType is called before a receiver reads getChangeType.
     */
    private int mSpeedChangeType = QMTSpeedChangeType.NORMAL; //变速触发的来源

    public OnQMTSpeedPlayChangeEvent(float speed) {
        mSpeed = speed;
    }

    public OnQMTSpeedPlayChangeEvent setChangeType(int speedChangeType) {
        mSpeedChangeType = speedChangeType;
        return this;
    }

    @Override
    @NonNull
    public Class<? extends VMTBasePlugin> getSender() {
        return QMTSpeedPlayPlugin.class;
    }

    public float getSpeed() {
        return mSpeed;
    }

    public int getChangeType() {
        return mSpeedChangeType;
    }
}
