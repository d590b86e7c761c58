/*
 * State event that names QMTPlayerGesturePlugin as its sender for a confirmed single tap. It
 * simply wraps the MotionEvent handed to the constructor and returns it unchanged through
 * getMotionEvent.
 */
package com.tencent.qqlive.plugin.gesture.event;

import android.view.MotionEvent;

import androidx.annotation.NonNull;

import com.tencent.qqlive.modules.vb.vmtplayer.export.event.IVMTStateEvent;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePlugin;
import com.tencent.qqlive.plugin.gesture.QMTPlayerGesturePlugin;

public class OnQMTSingleTapConfirmedEvent implements IVMTStateEvent {
    /**
     * The reference is stored as given and no copy is made. Its contents are only as current as
     * the caller keeps that MotionEvent.
     */
    private final MotionEvent mEvent;

    public OnQMTSingleTapConfirmedEvent(MotionEvent e) {
        mEvent = e;
    }

    public MotionEvent getMotionEvent() {
        return mEvent;
    }

    @NonNull
    @Override
    public Class<? extends VMTBasePlugin> getSender() {
        return QMTPlayerGesturePlugin.class;
    }
}
