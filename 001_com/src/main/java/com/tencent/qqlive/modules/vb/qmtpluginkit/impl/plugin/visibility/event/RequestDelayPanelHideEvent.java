/*
 * Intent event with no payload, addressed to QMTPanelVisibilityPlugin. Its receiver restarts the
 * hide countdown, but only while the panel is visible.
 */
package com.tencent.qqlive.modules.vb.qmtpluginkit.impl.plugin.visibility.event;

import androidx.annotation.NonNull;

import com.tencent.qqlive.modules.vb.qmtpluginkit.impl.plugin.visibility.QMTPanelVisibilityPlugin;
import com.tencent.qqlive.modules.vb.vmtplayer.export.event.IVMTIntentEvent;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePlugin;

/**
 * 请求延迟隐藏全部面板
 */
public class RequestDelayPanelHideEvent implements IVMTIntentEvent {
    @NonNull
    @Override
    public Class<? extends VMTBasePlugin> getReceiver() {
        return QMTPanelVisibilityPlugin.class;
    }
}
