/*
 * An intent event with no payload that asks QMTScreenShotPlugin to clean up its screenshot state;
 * getReceiver fixes that plugin as the only target.
 */
package com.tencent.qqlive.qmtplayer.plugin.screenshot.event;

import androidx.annotation.NonNull;

import com.tencent.qqlive.modules.vb.vmtplayer.export.event.IVMTIntentEvent;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePlugin;
import com.tencent.qqlive.qmtplayer.plugin.screenshot.QMTScreenShotPlugin;

/**
 * 请求对截图模块进行清理
 *
 */
public class RequestScreenShotClearEvent implements IVMTIntentEvent {


    @NonNull
    @Override
    public Class<? extends VMTBasePlugin> getReceiver() {
        return QMTScreenShotPlugin.class;
    }
}
