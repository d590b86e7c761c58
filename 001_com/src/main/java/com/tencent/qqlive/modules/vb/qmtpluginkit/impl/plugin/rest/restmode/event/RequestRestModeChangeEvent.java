package com.tencent.qqlive.modules.vb.qmtpluginkit.impl.plugin.rest.restmode.event;

import androidx.annotation.NonNull;

import com.tencent.qqlive.modules.vb.qmtpluginkit.impl.plugin.rest.restmode.QMTRestModePlugin;
import com.tencent.qqlive.modules.vb.vmtplayer.export.event.IVMTIntentEvent;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePlugin;

/**
 * Asks for a rest mode (0 off, 1 after this video, 2 countdown of duration seconds, 3 resting).
 */
public class RequestRestModeChangeEvent implements IVMTIntentEvent {
    public int restMode;
    public int duration;
    public boolean needShowTips;

    @NonNull
    @Override
    public Class<? extends VMTBasePlugin> getReceiver() {
        return QMTRestModePlugin.class;
    }
}
