/*
 * Data source for the error plugin, exposing an optional URL-update service that callers must
 * null-check.
 */
package com.tencent.qqlive.plugin.playererror;

import androidx.annotation.Nullable;

import com.tencent.qqlive.modules.vb.vmtplayer.export.plugin.IVMTPluginDataSource;

public interface IQMTPlayerErrorPluginDataSource extends IVMTPluginDataSource {
    @Nullable
    IUpdateUrlService getUpdateUrlService();
}
