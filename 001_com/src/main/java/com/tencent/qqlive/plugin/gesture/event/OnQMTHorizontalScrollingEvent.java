/*
 * Immutable state event that names QMTPlayerGesturePlugin as its sender. It carries a horizontal
 * scroll distance and a width, both fixed at construction and exposed through getters.
 */
package com.tencent.qqlive.plugin.gesture.event;

import androidx.annotation.NonNull;

import com.tencent.qqlive.modules.vb.vmtplayer.export.event.IVMTStateEvent;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePlugin;
import com.tencent.qqlive.plugin.gesture.QMTPlayerGesturePlugin;

public class OnQMTHorizontalScrollingEvent implements IVMTStateEvent {
    private final float mDistanceH;
    private final int mWidth;

    /**
     * Both values are stored unchanged. A negative distance or a zero width passes through as is.
     */
    public OnQMTHorizontalScrollingEvent(float distanceH, int width) {
        mDistanceH = distanceH;
        mWidth = width;
    }

    public float getDistanceH() {
        return mDistanceH;
    }

    /**
     * Returns the width passed to the constructor.
     */
    public int getWight() {
        return mWidth;
    }

    @NonNull
    @Override
    public Class<? extends VMTBasePlugin> getSender() {
        return QMTPlayerGesturePlugin.class;
    }
}
