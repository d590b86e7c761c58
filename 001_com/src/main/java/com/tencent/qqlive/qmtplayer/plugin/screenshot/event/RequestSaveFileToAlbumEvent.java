/*
 * An intent event asking QMTScreenShotPlugin, fixed by getReceiver, to save a file to the album.
 * The file is identified only by the public filePath string, which this class does not check.
 */
package com.tencent.qqlive.qmtplayer.plugin.screenshot.event;

import androidx.annotation.NonNull;

import com.tencent.qqlive.modules.vb.vmtplayer.export.event.IVMTIntentEvent;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePlugin;
import com.tencent.qqlive.qmtplayer.plugin.screenshot.QMTScreenShotPlugin;

/**
 * 请求保存到相册
 *
 */
public class RequestSaveFileToAlbumEvent implements IVMTIntentEvent {
    public String filePath;

    public RequestSaveFileToAlbumEvent(String filePath) {
        this.filePath = filePath;
    }

    @NonNull
    @Override
    public Class<? extends VMTBasePlugin> getReceiver() {
        return QMTScreenShotPlugin.class;
    }
}
