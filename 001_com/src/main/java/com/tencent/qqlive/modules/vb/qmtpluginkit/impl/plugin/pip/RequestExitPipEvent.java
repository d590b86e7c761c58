/*
 * Intent event asking to leave picture-in-picture. getReceiver routes it to QMTPipPlugin, whose
 * receiver subscribes to it and calls finish.
 */
package com.tencent.qqlive.modules.vb.qmtpluginkit.impl.plugin.pip;

import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.tencent.qqlive.modules.vb.vmtplayer.export.event.IVMTIntentEvent;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePlugin;

/**
 * 请求退出画中画的intent event
 */
@RequiresApi(api = Build.VERSION_CODES.O)
public class RequestExitPipEvent implements IVMTIntentEvent {
    @NonNull
    @Override
    public Class<? extends VMTBasePlugin> getReceiver() {
        return QMTPipPlugin.class;
    }
}
