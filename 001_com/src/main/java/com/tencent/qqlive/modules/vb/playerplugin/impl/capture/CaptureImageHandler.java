/*
 * captureImage asks the player for a frame and records which caller id belongs to the player's
 * capture id. The player's success or failure callback then looks up that id and posts the result
 * event on the main thread through this handler's queue. The listener is set in onBind and cleared
 * in onUnbind.
 */
package com.tencent.qqlive.modules.vb.playerplugin.impl.capture;

import android.graphics.Bitmap;

import com.tencent.qqlive.modules.vb.playerplugin.impl.MediaPlayerWrapper;
import com.tencent.qqlive.modules.vb.playerplugin.impl.core.PlayerPluginBase;
import com.tencent.qqlive.modules.vb.playerplugin.impl.event.core.state.OnCaptureImageFailedEvent;
import com.tencent.qqlive.modules.vb.playerplugin.impl.event.core.state.OnCaptureImageSucceedEvent;
import com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer;

import java.util.HashMap;
import java.util.Map;

/**
 * Captures the current frame on request and posts the result under the caller's capture id.
 */
public class CaptureImageHandler extends PlayerPluginBase<MediaPlayerWrapper> implements ITVKMediaPlayer.OnCaptureImageListener {
    /**
     * The player's capture id of each pending capture, mapped to the caller's id.
     */
    private final Map<Integer, Integer> mPendingCaptures = new HashMap<>();

    @Override
    protected void onBind() {
        player.setOnCaptureImageListener(this);
    }

    @Override
    protected void onUnbind() {
        player.setOnCaptureImageListener(null);
    }

    public void captureImage(int id, int width, int height) {
        try {
            // The entry is stored only after captureImageInTime returns the player's id; if that
            // call throws, a failed event with code -1 is posted at once under the caller's id.
            mPendingCaptures.put(player.captureImageInTime(width, height), id);
        } catch (Exception e) {
            logError("CaptureImageHandler", "captureImage failed: " + e);
            postEvent(new OnCaptureImageFailedEvent(id, -1));
        }
    }

    @Override
    public void onCaptureImageSucceed(ITVKMediaPlayer mediaPlayer, int captureId, int width, int height, Bitmap bitmap) {
        runOnMainThread(() -> postEvent(new OnCaptureImageSucceedEvent(callerId(captureId), width, height, bitmap)));
    }

    @Override
    public void onCaptureImageFailed(ITVKMediaPlayer mediaPlayer, int captureId, int errCode) {
        runOnMainThread(() -> postEvent(new OnCaptureImageFailedEvent(callerId(captureId), errCode)));
    }

    private int callerId(int captureId) {
        // Removing the entry keeps the map from growing; an id with no entry is passed on as is.
        Integer id = mPendingCaptures.remove(captureId);
        return id != null ? id : captureId;
    }
}
