/*
 * Callbacks the pano player raises for preparation, frame capture, end of playback, projection
 * info, program switches, zoom and scale changes, and errors.
 */
package com.tencent.qqlive.svpplayer.panomanager;

import android.graphics.Bitmap;

public interface IPanoEventListener {
    void onPlayPrepared();

    void onVideoCaptured(Bitmap bitmap);

    void onPlayReachEnd();

    void onGotProjectionInfo(PanoPlayerUtils.ProjectionInfo projectionInfo);

    void onSwitchProgramCompleted(int program);

    void onVideoScaleChanged(float zoom);

    void onVideoZoomed(boolean canZoom);

    void onPlayError(PanoPlayerUtils.PanoPlayerErrorCode code);
}
