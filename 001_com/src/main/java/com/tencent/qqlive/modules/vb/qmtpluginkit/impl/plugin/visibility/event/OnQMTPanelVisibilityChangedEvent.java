/*
 * State event that carries the new panel visibility. The plugin's setVisibility posts it after
 * updating the shared flag, and getSender names QMTPanelVisibilityPlugin as its source.
 */
package com.tencent.qqlive.modules.vb.qmtpluginkit.impl.plugin.visibility.event;

import androidx.annotation.NonNull;

import com.tencent.qqlive.modules.vb.qmtpluginkit.impl.plugin.visibility.QMTPanelVisibilityPlugin;
import com.tencent.qqlive.modules.vb.vmtplayer.export.event.IVMTStateEvent;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePlugin;

public class OnQMTPanelVisibilityChangedEvent implements IVMTStateEvent {
    private final boolean mIsVisible;

    public OnQMTPanelVisibilityChangedEvent(boolean isVisible) {
        mIsVisible = isVisible;
    }

    public final boolean isVisible() {
        return mIsVisible;
    }

    @NonNull
    @Override
    public Class<? extends VMTBasePlugin<?, ?, ?>> getSender() {
        return QMTPanelVisibilityPlugin.class;
    }
}
