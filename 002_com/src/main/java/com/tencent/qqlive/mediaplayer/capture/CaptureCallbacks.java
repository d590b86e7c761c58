package com.tencent.qqlive.mediaplayer.capture;

import android.graphics.Bitmap;

/**
 * Takes a still of a video at a position. captureImage returns the request's id (negative when
 * it cannot start) and tells the callback the outcome later.
 */
public interface CaptureCallbacks {

    /**
     * Told the outcome of one capture request, by the id the request was made with.
     */
    public interface CaptureCallback {
        public void onCaptureImageSucceed(int id, int timeMs, int width, int height, Bitmap bitmap, int format);

        public void onCaptureImageFailed(int id, int errCode);
    }

    public int captureImage(CaptureCallback callback, String url, int format, long positionMs, int width,
            int height, int searchRangeMs);

    /** Drops the captures still running: their outcome is no longer told. */
    public void release();
}
