/*
 * Connects page events to QMTPreviewPlugin: seek progress shows the preview at the seek position,
 * seek stop hides it, and a screen-mode change hides it and recomputes whether thumbnails are
 * allowed. Thumbnails are allowed only when the screen-mode plugin info exists and reports a
 * non-small screen; the same check runs when the receiver attaches to the page.
 */
package com.tencent.qqlive.plugin.seekpreivew;

import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePluginReceiver;
import com.tencent.qqlive.plugin.common.IQMTScreenModePluginInfo;
import com.tencent.qqlive.plugin.common.event.seek.OnQMTSeekProgressEvent;
import com.tencent.qqlive.plugin.common.event.seek.OnQMTStopSeekProgressEvent;
import com.tencent.qqlive.plugin.screenmanager.event.OnQMTScreenModeChangedEvent;

import org.greenrobot.eventbus.Subscribe;

public class QMTPreviewPluginReceiver extends VMTBasePluginReceiver<QMTPreviewPlugin> {

    @Override
    protected void onAttachedToPage() {
        enableShowPreviewImage();
    }

    public void enableShowPreviewImage() {
        // Missing screen-mode info counts as small screen, so thumbnails stay off.
        IQMTScreenModePluginInfo screenModePluginInfo = getContext().getPluginInfo(IQMTScreenModePluginInfo.class);
        // 只有在大屏时才显示预览图
        mAttachedPlugin.setShouldShowPreviewImage(screenModePluginInfo != null && !screenModePluginInfo.isSmallScreen());
    }
    @Subscribe
    public void onQMTScreenModeChangedEvent(OnQMTScreenModeChangedEvent event) {
        // 隐藏预览预览图
        mAttachedPlugin.hidePreview();
        // Recomputed after hiding so the next seek uses the new mode's setting.
        enableShowPreviewImage();
    }

    @Subscribe
    public void onQMTSeekProgressEvent(OnQMTSeekProgressEvent event) {
        // 显示预览图
        mAttachedPlugin.showPreview(event.getCurSeekDuration());
    }

    @Subscribe
    public void onQMTStopSeekProgressEvent(OnQMTStopSeekProgressEvent event) {
        // Hiding also clears progress and image in the plugin, ready for the next seek.
        mAttachedPlugin.hidePreview();
    }
}
