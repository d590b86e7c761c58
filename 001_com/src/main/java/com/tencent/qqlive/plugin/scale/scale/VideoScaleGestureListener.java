/*
 * Passes ScaleGestureDetector callbacks on to a VideoScaleHandler. onScaleBegin always returns
 * true so the gesture continues, onScale returns the handler's result or false without a handler,
 * and onScaleEnd is forwarded only when a handler exists.
 */
package com.tencent.qqlive.plugin.scale.scale;

import android.view.ScaleGestureDetector;

public class VideoScaleGestureListener implements ScaleGestureDetector.OnScaleGestureListener {
    private static final String TAG = "VideoScaleGestureListener";

    public VideoScaleHandler scaleHandler;

    VideoScaleGestureListener(VideoScaleHandler handler) {
        scaleHandler = handler;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        if (scaleHandler != null) {
            scaleHandler.onScaleBegin(detector);
        }
        return true;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        if (scaleHandler != null) {
            return scaleHandler.onScale(detector);
        }
        return false;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
        if (scaleHandler != null) {
            scaleHandler.onScaleEnd(detector);
        }
    }
}
