/*
 * A SurfaceView with a translucent surface stacked as a media overlay, which measures itself to
 * match a video's aspect ratio inside the space its parent offers. setVideoSize stores the video
 * size and scale mode, then requests layout so that onMeasure runs again with the new values.
 * Until both video dimensions are positive, it measures like a plain SurfaceView.
 */
package com.tencent.qqlive.multimedia.tvkplayer.plugin.logo;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class AspectSurfaceView extends SurfaceView {
    private int videoWidth;
    private int videoHeight;
    private int scaleMode;

    public AspectSurfaceView(Context context) {
        super(context);
        initSurface();
    }

    public void setVideoSize(int videoWidth, int videoHeight, int scaleMode) {
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
        this.scaleMode = scaleMode;
        requestLayout();
    }

    private void initSurface() {
        SurfaceHolder holder = getHolder();
        holder.setFormat(PixelFormat.TRANSLUCENT);
        // translucent surface placed above the media surface
        setZOrderMediaOverlay(true);
    }

    @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (videoWidth > 0 && videoHeight > 0) {
            // getDefaultSize gives the spec's size under AT_MOST or EXACTLY, and the video size
            // only when the spec is UNSPECIFIED.
            int widthSize = getDefaultSize(videoWidth, widthMeasureSpec);
            int heightSize = getDefaultSize(videoHeight, heightMeasureSpec);
            float maxZoom = 1.f;
            // Modes 2 and 1 keep the parent's measurement unchanged, so the surface fills the
            // offered space whatever the aspect ratio.
            if (scaleMode == 2) {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            } else if (scaleMode == 1) {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            } else if (scaleMode == 6) {
                // fit the video's aspect ratio, zooming when the view is too wide
                if (videoWidth * heightSize > widthSize * videoHeight) {
                    // The view is too tall for the video, so the height shrinks; e.g. a 1920x1080
                    // video in 1000x1000 gives 1000x562 (integer division), with maxZoom still 1.
                    heightSize = widthSize * videoHeight / videoWidth;
                } else if (videoWidth * heightSize < widthSize * videoHeight) {
                    widthSize = heightSize * videoWidth / videoHeight;
                    // This simplifies to videoHeight/videoWidth; e.g. a 1080x1920 video in
                    // 1000x1000 gives width 562 and maxZoom about 1.78, so the result is about
                    // 999x1777, taller than the spec allows.
                    maxZoom = heightSize / ((float) videoWidth / videoHeight * heightSize);
                }
            } else {
                // Every other mode letterboxes by shrinking whichever side is too long for the
                // video's ratio.
                if (videoWidth * heightSize > widthSize * videoHeight) {
                    heightSize = widthSize * videoHeight / videoWidth;
                } else if (videoWidth * heightSize < widthSize * videoHeight) {
                    widthSize = heightSize * videoWidth / videoHeight;
                }
            }
            // maxZoom differs from 1 only in the mode 6 narrow case, and the casts drop any
            // fraction.
            setMeasuredDimension((int) (1 * widthSize * maxZoom),
                    (int) (1 * heightSize * maxZoom));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
