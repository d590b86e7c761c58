/*
 * A state event with no fields; getSender reports QMTRestModePlugin for every instance, so
 * listeners can tell it apart by that class.
 */
package com.tencent.qqlive.modules.vb.qmtpluginkit.impl.plugin.rest.restmode.event;

import androidx.annotation.NonNull;

import com.tencent.qqlive.modules.vb.qmtpluginkit.impl.plugin.rest.restmode.QMTRestModePlugin;
import com.tencent.qqlive.modules.vb.vmtplayer.export.event.IVMTStateEvent;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePlugin;

/**
 * The rest mode changed; read the new one from RestModeChangeMonitor.
 */
public class OnRestModeChangedEvent implements IVMTStateEvent {
    @NonNull
    @Override
    public Class<? extends VMTBasePlugin> getSender() {
        return QMTRestModePlugin.class;
    }
}
