/*
 * Carries no data; it is a state event whose getSender always names QMTDefinitionPlugin as the
 * plugin that emits it.
 */
package com.tencent.qqlive.plugin.definition.event;

import androidx.annotation.NonNull;

import com.tencent.qqlive.modules.vb.vmtplayer.export.event.IVMTStateEvent;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePlugin;
import com.tencent.qqlive.plugin.definition.QMTDefinitionPlugin;

public class OnQMTShowDefinitionToastEvent implements IVMTStateEvent {

    @NonNull
    @Override
    public Class<? extends VMTBasePlugin> getSender() {
        return QMTDefinitionPlugin.class;
    }
}
