/*
 * Intent event with no data that asks QMTScreenModePlugin, its receiver, to switch the player to
 * small screen.
 */
package com.tencent.qqlive.plugin.screenmanager.event;

import androidx.annotation.NonNull;

import com.tencent.qqlive.modules.vb.vmtplayer.export.event.IVMTIntentEvent;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePlugin;
import com.tencent.qqlive.plugin.screenmanager.QMTScreenModePlugin;

public class RequestSmallScreenEvent implements IVMTIntentEvent {
    @NonNull
    @Override
    public Class<? extends VMTBasePlugin> getReceiver() {
        return QMTScreenModePlugin.class;
    }
}
