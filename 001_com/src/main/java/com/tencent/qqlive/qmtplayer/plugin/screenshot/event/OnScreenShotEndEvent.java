/*
 * Announces that a screenshot has finished, carrying its QMTScreenShotInfo in a public mutable
 * field. getSender reports QMTScreenShotPlugin as the origin.
 */
package com.tencent.qqlive.qmtplayer.plugin.screenshot.event;

import androidx.annotation.NonNull;

import com.tencent.qqlive.modules.vb.vmtplayer.export.event.IVMTStateEvent;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePlugin;
import com.tencent.qqlive.qmtplayer.plugin.screenshot.QMTScreenShotPlugin;
import com.tencent.qqlive.qmtplayer.plugin.screenshot.entity.QMTScreenShotInfo;

/**
 * 截图结束
 */
public class OnScreenShotEndEvent implements IVMTStateEvent {
    public QMTScreenShotInfo screenShotInfo;

    public OnScreenShotEndEvent(QMTScreenShotInfo screenShotInfo) {
        this.screenShotInfo = screenShotInfo;
    }

    @NonNull
    @Override
    public Class<? extends VMTBasePlugin> getSender() {
        return QMTScreenShotPlugin.class;
    }
}
