/*
 * Shows video in a TextureView and works out its own size in onMeasure from the video size, scale
 * mode, scale factor, optional display ratio and rotation. The setters only store values and do
 * not call requestLayout, so a change takes effect on the next measure pass. SurfaceTexture events
 * are forwarded to the single registered ViewCallback. The view starts hidden and non-opaque until
 * setOpaqueInfo(true).
 */
package com.tencent.qqlive.multimedia.tvkplayer.renderview;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.view.TextureView;
import android.widget.FrameLayout;

import com.tencent.qqlive.multimedia.tvkcommon.config.TVKMediaPlayerConfig;

public class TextureRenderView extends TextureView implements RenderView {
    private ViewCallback callback;
    private int rotation;
    private int videoWidth;
    private int videoHeight;
    /**
     * Mode 2 covers the box, 1 keeps the box size, 6 has its own fit, and any other value uses the
     * default fit with ratio and rotation.
     */
    private int scaleMode;
    /**
     * Multiplies both measured sides in every mode.
     */
    private float scaleFactor;
    /**
     * Both ratio fields must be nonzero, and the use_ratio config on, to widen the video in the
     * default mode.
     */
    private int ratioNumerator;
    private int ratioDenominator;

    public TextureRenderView(Context context, boolean simpleMeasure) {
        super(context);
        rotation = 0;
        scaleMode = 0;
        scaleFactor = 1.0F;
        ratioNumerator = 0;
        ratioDenominator = 0;
        this.simpleMeasure = simpleMeasure;
        initView();
    }

    private void initView() {
        setOpaque(false);
        // Alpha 0 keeps the view invisible until setOpaqueInfo(true).
        setAlpha(0.0F);
        setScaleX(1.0001F);
        setScaleY(1.0001F);
        setSurfaceTextureListener(surfaceListener);
    }

    private android.view.TextureView.SurfaceTextureListener surfaceListener = new android.view.TextureView.SurfaceTextureListener() {
        public void onSurfaceTextureAvailable(SurfaceTexture surface, int w, int h) {
            if (callback != null)
                callback.onSurfaceAvailable(surface, w, h);
        }

        // Returning false tells TextureView not to release the SurfaceTexture itself, leaving that
        // to other code.
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            if (callback != null)
                callback.onSurfaceDestroyed(surface);
            return false;
        }

        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int w, int h) {
            if (callback != null)
                callback.onSurfaceSizeChanged(surface, w, h);
        }

        public void onSurfaceTextureUpdated(SurfaceTexture surface) {
            // Every new frame is reported as a size change with the view's current width and
            // height.
            if (callback != null)
                callback.onSurfaceSizeChanged(surface, getWidth(), getHeight());
        }
    };

    @Override
    public void setXYaxis(int mode) {
        // Choosing a mode drops any earlier factor, and setScaleParam in turn forces mode 0.
        scaleMode = mode;
        scaleFactor = 1.0F;
    }

    @Override
    public void setScaleParam(float factor) {
        // Zero or negative factors are ignored, leaving mode and factor unchanged.
        if(factor > 0.0F) {
            scaleMode = 0;
            scaleFactor = factor;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Simple measuring bypasses the modes, ratio and rotation entirely.
        if(simpleMeasure) {
            measureFixed(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        // Without a positive video size, TextureView's default measuring applies.
        if(videoWidth <= 0 || videoHeight <= 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        int width = getDefaultSize(getWidth(), widthMeasureSpec);
        int height = getDefaultSize(getHeight(), heightMeasureSpec);
        // The margin writes below require FrameLayout.LayoutParams.
        float fitScale = 1.0F;
        ((FrameLayout.LayoutParams)getLayoutParams()).topMargin = 0;
        ((FrameLayout.LayoutParams)getLayoutParams()).bottomMargin = 0;

        if(scaleMode == 2) {
            // Cross-multiplied aspect compare; 1920x1080 in 1000x1000 gives width 1000*1920/1080 =
            // 1777, so the view exceeds the box.
            if(videoWidth * height > width * videoHeight)
                width = height * videoWidth / videoHeight;
            else if(videoWidth * height < width * videoHeight)
                height = width * videoHeight / videoWidth;
        } else if(scaleMode != 1) {
            if(scaleMode == 6) {
                if(videoWidth * height > width * videoHeight)
                    height = width * videoHeight / videoWidth;
                else if(videoWidth * height < width * videoHeight) {
                    width = height * videoWidth / videoHeight;
                    // This reduces to videoHeight / videoWidth: a 1080x1920 video in 1000x1000
                    // gets width 562 and fitScale about 1.78, measuring about 999x1777.
                    fitScale = height / ((float)videoWidth / videoHeight * height);
                }
            } else {
                int ratioWidth = videoWidth;
                // For example videoWidth 1440 with 4:3 becomes 1920.
                if(ratioNumerator != 0 && ratioDenominator != 0 && TVKMediaPlayerConfig.PlayerConfig.use_ratio.getValue().booleanValue())
                    ratioWidth = (int)((float)videoWidth * ratioNumerator / ratioDenominator);

                int boxWidth = width;
                int boxHeight = height;
                if(ratioWidth * height > width * videoHeight)
                    height = width * videoHeight / ratioWidth;
                else if(ratioWidth * height < width * videoHeight)
                    width = height * ratioWidth / videoHeight;
                // At 90 or 270 degrees the fitted rect is rescaled so its swapped sides fit.
                // 1920x1080 in 1000x600 fits to 1000x562, then fitScale = 0.6 gives 600x337.
                if(rotation == 90 || rotation == 270)
                    if(height > 0 && width > 0) {
                        // The smaller ratio is taken so both swapped sides fit the box.
                        if ((float) boxWidth/height < (float) boxHeight/width) {
                            fitScale = (float) boxWidth/height;
                        }else {
                            fitScale = (float) boxHeight/width;
                        }

                    }
            }
        }

        // Products are truncated toward zero.
        setMeasuredDimension((int)(width * scaleFactor * fitScale), (int)(height * scaleFactor * fitScale));
    }

    @Override
    public void setVideoSize(int w, int h) {
        videoWidth = w;
        videoHeight = h;
    }

    private void measureFixed(int widthMeasureSpec, int heightMeasureSpec) {
        if(videoWidth <= 0 || videoHeight <= 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        // The spec variables are reused as sizes; an UNSPECIFIED spec falls back to the video's
        // own size.
        widthMeasureSpec = getDefaultSize(videoWidth, widthMeasureSpec);
        heightMeasureSpec = getDefaultSize(videoHeight, heightMeasureSpec);
        ((FrameLayout.LayoutParams)getLayoutParams()).topMargin = 0;
        ((FrameLayout.LayoutParams)getLayoutParams()).bottomMargin = 0;
        if(videoWidth * heightMeasureSpec > widthMeasureSpec * videoHeight) {
            heightMeasureSpec = widthMeasureSpec * videoHeight / videoWidth;
        } else if(videoWidth * heightMeasureSpec < widthMeasureSpec * videoHeight) {
            widthMeasureSpec = heightMeasureSpec * videoWidth / videoHeight;
        }
        // Only scaleFactor applies here; fitScale and rotation play no part.
        setMeasuredDimension((int)(widthMeasureSpec * scaleFactor), (int)(heightMeasureSpec * scaleFactor));
    }

    /**
     * Field initializers run before the constructor body, so this false is replaced by the
     * constructor argument.
     */
    private boolean simpleMeasure = false;

    @Override
    public void setRatio(int num, int den) {
        // A zero in either value turns the ratio off.
        ratioDenominator = den;
        ratioNumerator = num;
    }

    @Override
    public boolean setRotationAngle(int angle) {
        // The stored angle only changes measuring when it is exactly 90 or 270; the result is
        // always true.
        setRotation(angle);
        rotation = angle;
        return true;
    }

    @Override
    public void setViewCallBack(ViewCallback viewCallback) {
        // Only one callback is kept; null stops forwarding.
        callback = viewCallback;
    }

    @Override
    public void setOpaqueInfo(boolean transparent) {
        // True makes the view opaque and fully visible; false restores the initial hidden state.
        if(transparent) {
            setOpaque(true);
            setAlpha(1.0F);
        } else {
            setOpaque(false);
            setAlpha(0.0F);
        }
    }
}
