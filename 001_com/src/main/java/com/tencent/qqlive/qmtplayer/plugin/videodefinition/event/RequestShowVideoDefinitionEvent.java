/*
 * Event with no payload that asks QMTDefinitionPlugin to show the definition popup. Its only
 * content is the fixed receiver class.
 */
package com.tencent.qqlive.qmtplayer.plugin.videodefinition.event;

import androidx.annotation.NonNull;

import com.tencent.qqlive.modules.vb.vmtplayer.export.event.IVMTIntentEvent;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePlugin;
import com.tencent.qqlive.plugin.definition.QMTDefinitionPlugin;

/**
 * <p> 该event用于通知插件展示清晰度弹窗 </p>
 */
public class RequestShowVideoDefinitionEvent implements IVMTIntentEvent {

    @NonNull
    @Override
    public Class<? extends VMTBasePlugin> getReceiver() {
        return QMTDefinitionPlugin.class;
    }

}
