/*
 * Intent event for saving play report data. It implements IVMTIntentEvent directly and names
 * VMTPlayerPlugin as its receiver through getReceiver, which always returns that fixed, non-null
 * class.
 */
package com.tencent.qqlive.modules.vb.playerplugin.impl.event.core.intent;

import androidx.annotation.NonNull;

import com.tencent.qqlive.modules.vb.playerplugin.impl.VMTPlayerPlugin;
import com.tencent.qqlive.modules.vb.vmtplayer.export.event.IVMTIntentEvent;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePlugin;

/**
 * 请求保存播放上报数据事件
 */
public class RequestSavePlayReportEvent implements IVMTIntentEvent {
    @NonNull
    @Override
    public Class<? extends VMTBasePlugin> getReceiver() {
        return VMTPlayerPlugin.class;
    }
}
