/*
 * Acts as the data source for the player's network, tips, seek-preview and short-video progress
 * plugins. It allows auto-play on mobile networks, answers every progress-bar style query with
 * null, and builds seek previews from PreviewService.
 */
package com.tencent.qqlive.svpplayer.datasource

import android.graphics.drawable.Drawable

import com.tencent.qqlive.modules.vb.vmtplayer.impl.VMTDataSourceProvider
import com.tencent.qqlive.plugin.common.PaddingInfo
import com.tencent.qqlive.plugin.networkinterrupt.INetworkPluginDataSource
import com.tencent.qqlive.plugin.seekpreivew.IPreviewServiceBridge
import com.tencent.qqlive.plugin.seekpreivew.ISeekPreviewDataSource
import com.tencent.qqlive.plugin.shortvideoprogress.IShortVideoProgressPluginDataSource
import com.tencent.qqlive.plugin.tipsmanager.IQMTTipsPluginDataSource

open class ShortVideoDataSourceProvider : VMTDataSourceProvider(), INetworkPluginDataSource,
    IQMTTipsPluginDataSource, ISeekPreviewDataSource, IShortVideoProgressPluginDataSource {

    override fun isAutoPlayInMobileNet(): Boolean {
        return true
    }

    /**
     * Creates a new PreviewService on every call, so each call starts its own image download
     * thread.
     */
    override fun getPreviewService(): IPreviewServiceBridge? {
        return PreviewService()
    }

    override fun getProgressBarStyle(): Drawable? = null

    override fun getProgressThumbStyle(): Drawable? = null

    override fun getProgressPadding(): PaddingInfo? = null

    override fun getProgressHeight(): Float? = null

}
