/*
 * A SurfaceView render view that passes its surface's create, change and destroy events to one
 * ViewCallback. It sizes itself in onMeasure from the video size or a set ratio, the stretch mode
 * and a zoom factor. Each setter stores its value and requests layout, so the next measure pass
 * applies it.
 */
package com.tencent.qqlive.multimedia.tvkplayer.renderview;

import android.content.Context;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/** The render view for when a TextureView can't be used: a SurfaceView that keeps the video's aspect. */
public class FallbackRenderView extends SurfaceView implements RenderView {
    private ViewCallback callback;
    private int videoWidth;
    private int videoHeight;
    private int ratioNumerator;
    private int ratioDenominator;
    private float scaleFactor = 1.0f;
    private int scaleMode;
    private final boolean simpleMeasure;

    public FallbackRenderView(Context context, boolean mediaOverlay, boolean onTop, boolean simpleMeasure) {
        super(context);
        this.simpleMeasure = simpleMeasure;
        setZOrderMediaOverlay(mediaOverlay);
        setZOrderOnTop(onTop);
        getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                // The callback may not be set yet when the surface appears, and then the event is
                // dropped; the view's current size is reported, not the holder's.
                if (callback != null) {
                    callback.onSurfaceAvailable(holder, getWidth(), getHeight());
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
                if (callback != null) {
                    callback.onSurfaceSizeChanged(holder, w, h);
                }
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                if (callback != null) {
                    callback.onSurfaceDestroyed(holder);
                }
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = getDefaultSize(videoWidth, widthMeasureSpec);
        int h = getDefaultSize(videoHeight, heightMeasureSpec);
        // A ratio with both parts above zero sets the aspect in place of the video size; for
        // example, setRatio(4, 3) measures as 4:3 whatever the stream's size.
        int vw = ratioNumerator > 0 && ratioDenominator > 0 ? ratioNumerator : videoWidth;
        int vh = ratioNumerator > 0 && ratioDenominator > 0 ? ratioDenominator : videoHeight;
        // as TextureRenderView measures the modes: 1 keeps the box, 2 grows a side so the picture covers it, others fit
        if (!simpleMeasure && vw > 0 && vh > 0 && scaleMode != 1) {
            // Cross-multiplying compares aspects without division. For a 1080x1080 box and
            // 1920x1080 video, 1920*1080 > 1080*1080, so fit shrinks h to 1080*1080/1920 = 607,
            // while mode 2 widens w to 1080*1920/1080 = 1920.
            if ((vw * h > w * vh) != (scaleMode == 2)) {
                h = w * vh / vw;
            } else if (vw * h != w * vh) {
                w = h * vw / vh;
            }
        }
        // The zoom multiplies the final size, which is then cut to whole pixels.
        setMeasuredDimension((int) (w * scaleFactor), (int) (h * scaleFactor));
    }

    @Override
    public void setXYaxis(int mode) {
        scaleMode = mode;
        scaleFactor = 1.0f;
        requestLayout();
    }

    @Override
    public void setScaleParam(float factor) {
        scaleFactor = factor > 0 ? factor : 1.0f;
        requestLayout();
    }

    @Override
    public void setVideoSize(int width, int height) {
        videoWidth = width;
        videoHeight = height;
        // The holder's buffer is fixed to the video size, so the picture is scaled to the view
        // instead of the buffer following the view.
        getHolder().setFixedSize(width, height);
        requestLayout();
    }

    @Override
    public void setRatio(int num, int den) {
        ratioNumerator = num;
        ratioDenominator = den;
        requestLayout();
    }

    /** A SurfaceView can't be rotated. */
    @Override
    public boolean setRotationAngle(int angle) {
        return angle == 0;
    }

    @Override
    public void setOpaqueInfo(boolean opaque) {
    }

    @Override
    public void setViewCallBack(ViewCallback callback) {
        this.callback = callback;
    }
}
