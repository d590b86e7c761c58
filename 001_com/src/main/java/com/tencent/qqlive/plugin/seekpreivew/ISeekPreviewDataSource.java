/*
 * Data source for the seek preview plugin; it supplies the preview image service, which may be
 * null.
 */
package com.tencent.qqlive.plugin.seekpreivew;

import androidx.annotation.Nullable;

import com.tencent.qqlive.modules.vb.vmtplayer.export.plugin.IVMTPluginDataSource;

public interface ISeekPreviewDataSource extends IVMTPluginDataSource {

    @Nullable
    IPreviewServiceBridge getPreviewService();
}
