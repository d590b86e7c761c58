/*
 * Intent event asking the stretch plugin to stretch or scale the player for a given view.
 * getReceiver routes it to QMTStretchPlugin, and the scale flag and the view are fixed when the
 * event is built.
 */
package com.tencent.qqlive.plugin.stretch;

import android.view.View;

import androidx.annotation.NonNull;

import com.tencent.qqlive.modules.vb.vmtplayer.export.event.IVMTIntentEvent;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePlugin;

public class RequestStretchPlayerEvent implements IVMTIntentEvent {
    private final boolean mIsScale;
    private final View mView;

    public RequestStretchPlayerEvent(boolean isScale, View view) {
        this.mIsScale = isScale;
        this.mView = view;
    }

    @NonNull
    @Override
    public Class<? extends VMTBasePlugin> getReceiver() {
        return QMTStretchPlugin.class;
    }

    public boolean isScale() {
        return mIsScale;
    }
    public View getView() {
        return mView;
    }
}
