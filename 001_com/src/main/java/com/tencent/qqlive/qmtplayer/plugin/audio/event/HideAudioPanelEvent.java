/*
 * Intent event addressed to QMTAudioPanelPlugin through getReceiver. The audio panel receiver's
 * onHideAudioPanelEvent handler turns it into a hideAudioPanel call.
 */
package com.tencent.qqlive.qmtplayer.plugin.audio.event;

import androidx.annotation.NonNull;

import com.tencent.qqlive.modules.vb.vmtplayer.export.event.IVMTIntentEvent;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePlugin;
import com.tencent.qqlive.qmtplayer.plugin.audio.QMTAudioPanelPlugin;

public class HideAudioPanelEvent implements IVMTIntentEvent {
    @NonNull
    @Override
    public Class<? extends VMTBasePlugin> getReceiver() {
        return QMTAudioPanelPlugin.class;
    }
}
