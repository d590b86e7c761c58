/*
 * Carries no data, reports QMTMorePlugin as its sender, and is posted by the more-button receiver
 * to ask the more panel to open.
 */
package com.tencent.qqlive.modules.vb.qmtpluginkit.impl.plugin.more.event;

import androidx.annotation.NonNull;

import com.tencent.qqlive.modules.vb.qmtpluginkit.impl.plugin.more.QMTMorePlugin;
import com.tencent.qqlive.modules.vb.vmtplayer.export.event.IVMTStateEvent;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePlugin;

public class OnQMTShowMorePanelEvent implements IVMTStateEvent {
    @NonNull
    @Override
    public Class<? extends VMTBasePlugin> getSender() {
        return QMTMorePlugin.class;
    }

}
