/*
 * An intent event that carries one show flag and names QMTDokiShareMenuPlugin as its receiver
 * through getReceiver.
 */
package com.tencent.qqlive.qmtplayer.plugin.sharemenu.event;

import androidx.annotation.NonNull;

import com.tencent.qqlive.modules.vb.vmtplayer.export.event.IVMTIntentEvent;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePlugin;
import com.tencent.qqlive.qmtplayer.plugin.sharemenu.QMTDokiShareMenuPlugin;

/**
 * 请求打开Doki分享菜单事件
 */
public class RequestDokiMenuShowEvent implements IVMTIntentEvent {

    /**
     * Whether the receiving plugin is asked to show the Doki menu; it is fixed at construction.
     */
    public final boolean show;

    public RequestDokiMenuShowEvent(boolean show) {
        this.show = show;
    }

    @NonNull
    @Override
    public Class<? extends VMTBasePlugin> getReceiver() {
        return QMTDokiShareMenuPlugin.class;
    }
}
