/*
 * Declares an intent event with no payload whose getReceiver returns QMTMorePanelPlugin.class, so
 * the event is addressed to that plugin type.
 */
package com.tencent.qqlive.modules.vb.qmtpluginkit.impl.plugin.morepanel.event;

import androidx.annotation.NonNull;

import com.tencent.qqlive.modules.vb.qmtpluginkit.impl.plugin.morepanel.QMTMorePanelPlugin;
import com.tencent.qqlive.modules.vb.vmtplayer.export.event.IVMTIntentEvent;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePlugin;

public class RequestQMTHideMorePanelEvent implements IVMTIntentEvent {
    @NonNull
    @Override
    public Class<? extends VMTBasePlugin> getReceiver() {
        // The receiver is a fixed class, the same for every instance.
        return QMTMorePanelPlugin.class;
    }
}
