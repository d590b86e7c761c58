/*
 * Hosts one display view at a time inside a FrameLayout and turns its surface events into
 * SurfaceCallback calls, keeping the current Surface and a ready flag that getSurface and
 * isSurfaceReady report. chooseDisplayView builds a SurfaceView, a plain TextureView or a GL
 * TextureView according to the subclass's kindOf, and replaces the view only when that kind
 * changes. Sizing calls go to the aspect views and end in a relayout, while prepareRender,
 * stopRender and drawFrame act only on the GL view, where the software decoder's frames land. A
 * danmaku controller, once set, sees each touch before the children do.
 */
package com.tencent.qqlive.mediaplayer.view;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;

import com.tencent.qqlive.mediaplayer.danmu.controller.DanmuController;
import com.tencent.qqlive.mediaplayer.render.AspectSurfaceView;
import com.tencent.qqlive.mediaplayer.render.AspectTextureView;
import com.tencent.qqlive.mediaplayer.render.GLTextureView;

/**
 * The common part of the two player views: a FrameLayout holding one display view, centred, and
 * passing its surface events to the SurfaceCallback.
 */
abstract class VideoViewBase extends FrameLayout implements IVideoViewBase {

    private SurfaceCallback callback;
    private View displayView;
    /**
     * The last type asked for; it can differ from the type the view was built for, as long as both
     * map to the same kind.
     */
    private int displayType;
    /**
     * Set when a surface is created (taken from the holder, or wrapped around the SurfaceTexture)
     * and cleared on destroy or when the view is replaced.
     */
    private Surface surface;
    private boolean surfaceReady;
    private final boolean isOnTop;
    private final boolean isMediaOverlay;
    private DanmuController danmu;

    /**
     * Builds the first display view at once, so displayType and displayView are set before any
     * other method runs; kindOf is called here before subclass construction finishes, and both
     * subclasses answer from the type alone.
     */
    VideoViewBase(Context context, boolean isOnTop, boolean isMediaOverlay, int firstType) {
        super(context);
        this.isOnTop = isOnTop;
        this.isMediaOverlay = isMediaOverlay;
        chooseDisplayView(firstType);
    }

    /** Which display view a type needs: 1 SurfaceView, 2 TextureView, 3 GL TextureView. */
    abstract int kindOf(int displayType);

    @Override
    public void initDanma(DanmuController danmu) {
        this.danmu = danmu;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // If the danmaku controller consumes the touch, the display view and other children never
        // see it; with no controller the frame dispatches as usual.
        return (danmu != null && danmu.onTouchEvent(event)) || super.dispatchTouchEvent(event);
    }

    @Override
    public void setViewCallBack(SurfaceCallback callback) {
        this.callback = callback;
    }

    @Override
    public boolean isSurfaceReady() {
        return surfaceReady;
    }

    /**
     * A type that needs the kind of view already shown keeps it and its surface.
     */
    @Override
    public void chooseDisplayView(int type) {
        // Example: on the SurfaceView player, going from type 1 to type 2 maps 1 to 1, so only
        // displayType changes and the existing surface stays valid; going to type 3 maps to 3 and
        // rebuilds.
        if (displayView != null && kindOf(type) == kindOf(displayType)) {
            displayType = type;
            return;
        }
        // The old view's surface state is dropped here, so isSurfaceReady reports false until the
        // new view's creation callback runs.
        if (displayView != null) {
            removeView(displayView);
            surfaceReady = false;
            surface = null;
        }
        displayType = type;
        switch (kindOf(type)) {
        case 1:
            AspectSurfaceView sv = new AspectSurfaceView(getContext(), isOnTop, isMediaOverlay);
            sv.getHolder().addCallback(new SurfaceHolder.Callback() {
                @Override
                public void surfaceCreated(SurfaceHolder holder) {
                    // The surface is stored before the callback, so a client can fetch it with
                    // getSurface from inside onSurfaceCreated.
                    surface = holder.getSurface();
                    onCreated(holder);
                }

                @Override
                public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                    // Only the holder is passed on; the new format and size are not forwarded.
                    if (callback != null) {
                        callback.onSurfaceChanged(holder);
                    }
                }

                @Override
                public void surfaceDestroyed(SurfaceHolder holder) {
                    onDestroyed(holder);
                }
            });
            displayView = sv;
            break;
        case 2:
            displayView = new AspectTextureView(getContext());
            ((TextureView) displayView).setSurfaceTextureListener(new TextureListener(null));
            break;
        default:
            GLTextureView gl = new GLTextureView(getContext());
            // The GL view gets this listener registered on itself, and the listener hands each
            // texture event to the GL view before updating the shared surface state.
            gl.setSurfaceTextureListener(new TextureListener(gl));
            displayView = gl;
            break;
        }
        // Wrap content and centring let the aspect views size themselves to the video and sit in
        // the middle of the frame, with any leftover space around them.
        addView(displayView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.CENTER));
    }

    private void onCreated(SurfaceHolder holder) {
        // Set before the callback, so isSurfaceReady is already true inside onSurfaceCreated.
        surfaceReady = true;
        if (callback != null) {
            callback.onSurfaceCreated(holder);
        }
    }

    private void onDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
        if (callback != null) {
            callback.onSurfaceDestroyed(holder);
        }
        // Cleared only after the callback, so a client can still reach the ending surface while it
        // stops drawing.
        surface = null;
    }

    private class TextureListener implements TextureView.SurfaceTextureListener {
        private final GLTextureView gl;

        TextureListener(GLTextureView gl) {
            this.gl = gl;
        }

        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
            if (gl != null) {
                gl.onSurfaceTextureAvailable(texture, width, height);
            }
            // The Surface wrapped here belongs to this listener's path and is released when the
            // texture is destroyed.
            surface = new Surface(texture);
            onCreated(null);
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
            if (gl != null) {
                gl.onSurfaceTextureSizeChanged(texture, width, height);
            }
            if (callback != null) {
                callback.onSurfaceChanged(null);
            }
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
            // Saved first because onDestroyed nulls the field; it is released only after the
            // client has been told.
            Surface old = surface;
            onDestroyed(null);
            if (old != null) {
                old.release();
            }
            // Returning true tells the TextureView to release the SurfaceTexture; with a GL view
            // that choice is left to the GL view.
            return gl == null || gl.onSurfaceTextureDestroyed(texture);
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture texture) {
        }
    }

    @Override
    public void setFixedSize(int videoWidth, int videoHeight) {
        // Only the two aspect view classes take a video size; any other view just gets the
        // relayout below.
        if (displayView instanceof AspectSurfaceView) {
            ((AspectSurfaceView) displayView).setVideoSize(videoWidth, videoHeight);
        } else if (displayView instanceof AspectTextureView) {
            ((AspectTextureView) displayView).setVideoSize(videoWidth, videoHeight);
        }
        displayView.requestLayout();
    }

    @Override
    public void setScaleParam(int videoWidth, int videoHeight, float scale) {
        if (displayView instanceof AspectSurfaceView) {
            ((AspectSurfaceView) displayView).setScale(videoWidth, videoHeight, scale);
        } else if (displayView instanceof AspectTextureView) {
            ((AspectTextureView) displayView).setScale(videoWidth, videoHeight, scale);
        }
        displayView.requestLayout();
    }

    @Override
    public void setXYaxis(int scaleMode) {
        if (displayView instanceof AspectSurfaceView) {
            ((AspectSurfaceView) displayView).setScaleMode(scaleMode);
        } else if (displayView instanceof AspectTextureView) {
            ((AspectTextureView) displayView).setScaleMode(scaleMode);
        }
        displayView.requestLayout();
    }

    /** Back to the unscaled fit with no video size, as before the first video. */
    @Override
    public void resetView() {
        setXYaxis(0);
        setFixedSize(0, 0);
    }

    @Override
    public Surface getSurface() {
        return surface;
    }

    @Override
    public SurfaceHolder getSurfaceHolder() {
        // Texture-based views have no holder, matching the null holder their callbacks pass.
        return displayView instanceof AspectSurfaceView ? ((AspectSurfaceView) displayView).getHolder() : null;
    }

    @Override
    public int getViewWidth() {
        // Size of the display view itself, which can be smaller than the frame size from
        // getViewGroupWidth when the video's aspect leaves space around it.
        return displayView.getWidth();
    }

    @Override
    public int getViewHeight() {
        return displayView.getHeight();
    }

    @Override
    public int getViewGroupWidth() {
        return getWidth();
    }

    @Override
    public int getViewGroupHeith() {
        return getHeight();
    }

    @Override
    public void prepareRender() {
        // On the SurfaceView and plain TextureView kinds these render calls do nothing, since
        // those surfaces are drawn by the system player or hardware decoder.
        if (displayView instanceof GLTextureView) {
            ((GLTextureView) displayView).resume();
        }
    }

    @Override
    public void stopRender() {
        if (displayView instanceof GLTextureView) {
            ((GLTextureView) displayView).pause();
        }
    }

    @Override
    public void drawFrame(byte[] yData, byte[] uData, byte[] vData, int yStride, int uvStride,
            int videoWidth, int videoHeight, float imageRatio, boolean flipped) {
        // Frames from the software path go only to the GL view as planar Y, U and V with their
        // strides; on any other kind the frame is dropped.
        if (displayView instanceof GLTextureView) {
            ((GLTextureView) displayView).submitFrame(yData, uData, vData, yStride, uvStride,
                    videoWidth, videoHeight, imageRatio, flipped);
        }
    }
}
