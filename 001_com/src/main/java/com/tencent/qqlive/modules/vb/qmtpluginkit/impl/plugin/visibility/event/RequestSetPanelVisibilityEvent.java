/*
 * Intent event addressed to QMTPanelVisibilityPlugin that carries the wanted visibility. True
 * shows the panel and starts the hide countdown, and false hides it and cancels the countdown.
 */
package com.tencent.qqlive.modules.vb.qmtpluginkit.impl.plugin.visibility.event;

import androidx.annotation.NonNull;

import com.tencent.qqlive.modules.vb.qmtpluginkit.impl.plugin.visibility.QMTPanelVisibilityPlugin;
import com.tencent.qqlive.modules.vb.vmtplayer.export.event.IVMTIntentEvent;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePlugin;

/**
 * 请求设置控制栏所有插件可见性
 */
public class RequestSetPanelVisibilityEvent implements IVMTIntentEvent {

    private final boolean mIsVisible;

    public RequestSetPanelVisibilityEvent(boolean isVisible) {
        this.mIsVisible = isVisible;
    }

    public final boolean isVisible() {
        return mIsVisible;
    }

    @NonNull
    @Override
    public Class<? extends VMTBasePlugin<?, ?, ?>> getReceiver() {
        return QMTPanelVisibilityPlugin.class;
    }
}
