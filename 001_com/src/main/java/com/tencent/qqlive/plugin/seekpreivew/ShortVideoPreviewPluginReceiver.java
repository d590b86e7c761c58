/*
 * Links player events to the preview plugin. Attaching to the page turns preview images on, and
 * each seek progress event shows the preview at the current seek position. A stop-seek event or a
 * screen mode change hides the preview.
 */
package com.tencent.qqlive.plugin.seekpreivew;

import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePluginReceiver;
import com.tencent.qqlive.plugin.common.event.seek.OnQMTSeekProgressEvent;
import com.tencent.qqlive.plugin.common.event.seek.OnQMTStopSeekProgressEvent;
import com.tencent.qqlive.plugin.screenmanager.event.OnQMTScreenModeChangedEvent;

import org.greenrobot.eventbus.Subscribe;

/**
 * 短视频插件事件接收器
 */
public class ShortVideoPreviewPluginReceiver extends VMTBasePluginReceiver<QMTPreviewPlugin> {

    @Override
    protected void onAttachedToPage() {
        mAttachedPlugin.setShouldShowPreviewImage(true);
    }

    /**
     * A screen mode change hides the preview in the same way that the end of a seek does.
     */
    @Subscribe
    public void onQMTScreenModeChangedEvent(OnQMTScreenModeChangedEvent event) {
        mAttachedPlugin.hidePreview();
    }

    @Subscribe
    public void onQMTSeekProgressEvent(OnQMTSeekProgressEvent event) {
        mAttachedPlugin.showPreview(event.getCurSeekDuration());
    }

    @Subscribe
    public void onQMTStopSeekProgressEvent(OnQMTStopSeekProgressEvent event) {
        mAttachedPlugin.hidePreview();
    }
}
