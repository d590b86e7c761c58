package com.tencent.qqlive.multimedia.tvkplayer.capture.callback;

import android.graphics.Bitmap;

/** The result of one screenshot request, by its id. */
public interface CaptureCallBack {
    void onCaptureSucceed(int captureId, long positionMs, int width, int height, Bitmap bitmap, long captureTimeMs);

    void onCaptureFailed(int captureId, int errCode);
}
