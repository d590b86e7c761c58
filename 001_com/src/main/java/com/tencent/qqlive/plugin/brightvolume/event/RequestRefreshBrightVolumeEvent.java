/*
 * State event with no payload whose sender is QMTPlayerBrightVolumePlugin; its arrival alone is
 * the signal to refresh brightness and volume.
 */
package com.tencent.qqlive.plugin.brightvolume.event;

import androidx.annotation.NonNull;

import com.tencent.qqlive.modules.vb.vmtplayer.export.event.IVMTStateEvent;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePlugin;
import com.tencent.qqlive.plugin.brightvolume.QMTPlayerBrightVolumePlugin;

/**
 * 请求刷新亮度和音量的事件
 */
public class RequestRefreshBrightVolumeEvent implements IVMTStateEvent {
    @NonNull
    @Override
    public Class<? extends VMTBasePlugin> getSender() {
        return QMTPlayerBrightVolumePlugin.class;
    }
}
