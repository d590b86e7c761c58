/*
 * Intent event addressed to QMTPlayerRotatePlugin asking it to rotate the screen to one requested
 * orientation, fixed at construction. The constructor stores any int without checking that it is a
 * valid orientation.
 */
package com.tencent.qqlive.plugin.screenrotate.event;

import androidx.annotation.NonNull;

import com.tencent.qqlive.modules.vb.vmtplayer.export.event.IVMTIntentEvent;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePlugin;
import com.tencent.qqlive.plugin.common.ScreenOrientation;
import com.tencent.qqlive.plugin.screenrotate.QMTPlayerRotatePlugin;

public class RequestRotateScreenOrientationEvent implements IVMTIntentEvent {
    private final @ScreenOrientation int mRequestOrientation;

    public RequestRotateScreenOrientationEvent(@ScreenOrientation int requestOrientation) {
        this.mRequestOrientation = requestOrientation;
    }

    public final @ScreenOrientation int getRequestOrientation() {
        return mRequestOrientation;
    }

    @Override
    public @NonNull Class<? extends VMTBasePlugin<?, ?, ?>> getReceiver() {
        return QMTPlayerRotatePlugin.class;
    }

}
