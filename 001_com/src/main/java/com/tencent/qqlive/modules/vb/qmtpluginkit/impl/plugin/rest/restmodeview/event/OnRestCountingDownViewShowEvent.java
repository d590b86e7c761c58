/*
 * Carries a single shown-or-hidden flag for the rest-mode countdown view. The flag is fixed when
 * the event is built and read back through isShow.
 */
package com.tencent.qqlive.modules.vb.qmtpluginkit.impl.plugin.rest.restmodeview.event;

import androidx.annotation.NonNull;

import com.tencent.qqlive.modules.vb.qmtpluginkit.impl.plugin.rest.restmode.QMTRestModePlugin;
import com.tencent.qqlive.modules.vb.vmtplayer.export.event.IVMTStateEvent;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePlugin;

/**
 * 说明：是否显示休眠的倒计时界面
 */
public class OnRestCountingDownViewShowEvent implements IVMTStateEvent {
    private boolean isShow;

    public OnRestCountingDownViewShowEvent(boolean isShow) {
        this.isShow = isShow;
    }

    public boolean isShow() {
        return isShow;
    }

    @NonNull
    @Override
    public Class<? extends VMTBasePlugin> getSender() {
        // Always names the rest-mode plugin as the sender, whoever actually posts the event.
        return QMTRestModePlugin.class;
    }
}
