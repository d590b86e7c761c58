/*
 * An intent event addressed to QMTSpeedPlayPlugin that requests a speed change. The speed is
 * final, and the change type starts as QMTSpeedChangeType.NORMAL. The setter returns void, so
 * unlike OnQMTSpeedPlayChangeEvent.setChangeType it cannot be chained.
 */
package com.tencent.qqlive.plugin.playrate.event;

import androidx.annotation.NonNull;

import com.tencent.qqlive.modules.vb.vmtplayer.export.event.IVMTIntentEvent;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePlugin;
import com.tencent.qqlive.plugin.playrate.QMTSpeedChangeType;
import com.tencent.qqlive.plugin.playrate.QMTSpeedPlayPlugin;

public class RequestSpeedPlayChangeEvent implements IVMTIntentEvent {
    private final float mSpeed;
    private int mSpeedChangeType = QMTSpeedChangeType.NORMAL;

    public RequestSpeedPlayChangeEvent(float speed) {
        mSpeed = speed;
    }

    @NonNull
    @Override
    public Class<? extends VMTBasePlugin> getReceiver() {
        return QMTSpeedPlayPlugin.class;
    }

    public float getSpeed() {
        return mSpeed;
    }

    public int getSpeedChangeType() {
        return mSpeedChangeType;
    }

    /**
     * Has an effect only if called before the receiver reads getSpeedChangeType.
     */
    public void setSpeedChangeType(int speedChangeType) {
        mSpeedChangeType = speedChangeType;
    }
}
