/*
 * Bridges player events to the attached screenshot plugin. Attaching to a page or a seamless
 * definition switch makes the plugin re-evaluate its entry. Save-to-album requests with a
 * non-empty path go to the permission check. Capture results and clear requests are forwarded
 * unchanged.
 */
package com.tencent.qqlive.qmtplayer.plugin.screenshot;

import android.text.TextUtils;

import com.tencent.qqlive.modules.vb.playerplugin.impl.event.core.state.OnCaptureImageFailedEvent;
import com.tencent.qqlive.modules.vb.playerplugin.impl.event.core.state.OnCaptureImageSucceedEvent;
import com.tencent.qqlive.modules.vb.playerplugin.impl.event.definition.OnSeamlessSwitchDefinitionSuccessEvent;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePluginReceiver;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.utils.VMTPlayerLogger;
import com.tencent.qqlive.qmtplayer.plugin.screenshot.event.RequestSaveFileToAlbumEvent;
import com.tencent.qqlive.qmtplayer.plugin.screenshot.event.RequestScreenShotClearEvent;

import org.greenrobot.eventbus.Subscribe;

public class QMTScreenShotReceiver extends VMTBasePluginReceiver<QMTScreenShotPlugin> {
    private static final String TAG = "QMTScreenShotReceiver";

    @Override
    protected void onAttachedToPage() {
        mAttachedPlugin.tryShowEntry();
    }

    @Override
    protected void onAttachedToPlayer() {
        super.onAttachedToPlayer();
    }

    @Subscribe
    public void onSeamlessSwitchDefinitionSuccessEvent(OnSeamlessSwitchDefinitionSuccessEvent event) {
        mAttachedPlugin.tryShowEntry();
    }

    @Subscribe
    public void onRequestSaveFileToAlbumEvent(RequestSaveFileToAlbumEvent event) {
        // Empty paths are dropped here. checkSavePermission with an empty path and granted
        // permission would start a new screenshot instead of saving.
        if (TextUtils.isEmpty(event.filePath)) {
            VMTPlayerLogger.i(TAG, "[onRequestSaveFileToAlbumEvent]: event , path is null");
            return;
        }
        mAttachedPlugin.checkSavePermission(event.filePath);
        VMTPlayerLogger.i(TAG, "[onRequestSaveFileToAlbumEvent]: event = " + event.toString());
    }

    @Subscribe
    public void onCaptureImageFailedEvent(OnCaptureImageFailedEvent event) {
        // The event id and error code are passed through; the plugin ignores them until its
        // manager exists.
        mAttachedPlugin.onImageCaptureFailed(event.id, event.errCode);
    }

    @Subscribe
    public void onCaptureImageSucceedEvent(OnCaptureImageSucceedEvent event) {
        mAttachedPlugin.onImageCaptureSucceed(event.id, event.width, event.height, event.bitmap);
    }

    @Subscribe
    public void onRequestScreenShotClearEvent(RequestScreenShotClearEvent event) {
        mAttachedPlugin.clearScreenShotInfo();
    }
}
