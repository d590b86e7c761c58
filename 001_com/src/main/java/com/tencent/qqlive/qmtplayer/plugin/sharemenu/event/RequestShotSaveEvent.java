/*
 * A state event with no fields whose getSender names QMTDokiShareMenuPlugin as its source, so the
 * event type alone carries the request to save the Doki screenshot.
 */
package com.tencent.qqlive.qmtplayer.plugin.sharemenu.event;

import androidx.annotation.NonNull;

import com.tencent.qqlive.modules.vb.vmtplayer.export.event.IVMTStateEvent;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePlugin;
import com.tencent.qqlive.qmtplayer.plugin.sharemenu.QMTDokiShareMenuPlugin;

/**
 * 请求保存doki截图
 */
public class RequestShotSaveEvent implements IVMTStateEvent {

    @NonNull
    @Override
    public Class<? extends VMTBasePlugin> getSender() {
        return QMTDokiShareMenuPlugin.class;
    }
}
