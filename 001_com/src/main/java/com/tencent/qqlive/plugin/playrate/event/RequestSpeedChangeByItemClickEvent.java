/*
 * An intent event addressed to QMTSpeedPlayPlugin that asks for one speed, fixed at construction.
 * Unlike RequestSpeedPlayChangeEvent, it carries no change type.
 */
package com.tencent.qqlive.plugin.playrate.event;

import androidx.annotation.NonNull;

import com.tencent.qqlive.modules.vb.vmtplayer.export.event.IVMTIntentEvent;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePlugin;
import com.tencent.qqlive.plugin.playrate.QMTSpeedPlayPlugin;

public class RequestSpeedChangeByItemClickEvent implements IVMTIntentEvent {
    private final float mSpeed;

    public RequestSpeedChangeByItemClickEvent(float speed) {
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
}
