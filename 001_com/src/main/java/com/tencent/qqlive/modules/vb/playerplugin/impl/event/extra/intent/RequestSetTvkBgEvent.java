/*
 * Carries an int colour and implements IVMTIntentEvent directly instead of extending
 * BasePlayerIntentEvent, so getReceiver itself names VMTPlayerPlugin as the receiver.
 */
package com.tencent.qqlive.modules.vb.playerplugin.impl.event.extra.intent;

import androidx.annotation.NonNull;

import com.tencent.qqlive.modules.vb.playerplugin.impl.VMTPlayerPlugin;
import com.tencent.qqlive.modules.vb.vmtplayer.export.event.IVMTIntentEvent;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePlugin;

public class RequestSetTvkBgEvent implements IVMTIntentEvent {

    /**
     * Plain int that the class never interprets or checks.
     */
    private final int mColor;

    public RequestSetTvkBgEvent(int color) {
        mColor = color;
    }

    public int getColor() {
        return mColor;
    }

    @NonNull
    @Override
    public Class<? extends VMTBasePlugin> getReceiver() {
        return VMTPlayerPlugin.class;
    }
}
