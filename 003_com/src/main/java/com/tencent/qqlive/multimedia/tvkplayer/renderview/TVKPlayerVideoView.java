package com.tencent.qqlive.multimedia.tvkplayer.renderview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tencent.qqlive.multimedia.tvkplayer.api.ITVKVideoViewBase;
import com.tencent.qqlive.multimedia.tvkplayer.gpupostprocessor.TVKPostProcessorParameters;
import com.tencent.qqlive.multimedia.tvkplayer.player.IRenderView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The host's video view: a frame holding the render view (a TextureView, or a SurfaceView where
 * that can't be used) and an overlay layout above it. It tells the player's surface callbacks and
 * the host's view callbacks when the surface comes and goes, and keeps the video's size, aspect,
 * rotation, zoom and pan.
 */
public class TVKPlayerVideoView extends FrameLayout implements ITVKVideoViewBase, IRenderView {
    private static int serialCounter = 0;

    private final RenderView renderView;
    private ViewGroup midLayout;
    private final String serialNo;
    private final List<SurfaceCallBack> surfaceCallBacks = new CopyOnWriteArrayList<SurfaceCallBack>();
    private final List<IVideoViewCallBack> viewCallBacks = new CopyOnWriteArrayList<IVideoViewCallBack>();
    private Object surface;
    private int renderType = EXT_RENDER_TYPE_NORMAL;
    private int vrPattern;
    private Map<String, String> vrConfig = new HashMap<String, String>();
    private String colorBlindnessType;
    private TVKPostProcessorParameters.FilterType filterType;
    private float scale = 1.0f;
    private float maxScale = 4.0f;
    private float minScale = 1.0f;
    private float startX;
    private float startY;
    private boolean draggingEnabled = true;
    private float sensitivity = 1.0f;

    private final IFilterRenderProperties filterProperties = new IFilterRenderProperties() {
        @Override
        public void changeFilter(TVKPostProcessorParameters.FilterType type) {
            filterType = type;
        }

        @Override
        public void setFilterParams(float intensity, int blindType) {
        }

        @Override
        public void setColorBlindnessType(String mode) {
            colorBlindnessType = mode;
        }
    };

    public TVKPlayerVideoView(Context context) {
        this(context, true, false, false);
    }

    /** useTexture: a TextureView when the platform has it; the other flags go to the SurfaceView fallback. */
    public TVKPlayerVideoView(Context context, boolean useTexture, boolean mediaOverlay, boolean simpleMeasure) {
        super(context);
        synchronized (TVKPlayerVideoView.class) {
            serialNo = String.valueOf(++serialCounter);
        }
        renderView = RenderViewFactory.create(context, useTexture, mediaOverlay, false, simpleMeasure);
        renderView.setViewCallBack(new RenderView.ViewCallback() {
            @Override
            public void onSurfaceAvailable(Object s, int w, int h) {
                surface = s;
                for (SurfaceCallBack cb : surfaceCallBacks) {
                    cb.onSurfaceCreated(s);
                }
                for (IVideoViewCallBack cb : viewCallBacks) {
                    cb.onSurfaceCreated(s);
                }
            }

            @Override
            public void onSurfaceSizeChanged(Object s, int w, int h) {
                for (SurfaceCallBack cb : surfaceCallBacks) {
                    cb.onSurfaceChanged(s);
                }
                for (IVideoViewCallBack cb : viewCallBacks) {
                    cb.onSurfaceChanged(s);
                }
            }

            @Override
            public void onSurfaceDestroyed(Object s) {
                surface = null;
                for (SurfaceCallBack cb : surfaceCallBacks) {
                    cb.onSurfaceDestroyed(s);
                }
                for (IVideoViewCallBack cb : viewCallBacks) {
                    cb.onSurfaceDestroy(s);
                }
            }
        });
        addView((View) renderView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        midLayout = new FrameLayout(context);
        addView(midLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    // IRenderView: what the players draw into

    @Override
    public Object getRenderObject() {
        return surface;
    }

    @Override
    public boolean isSurfaceReady() {
        return surface != null;
    }

    /** Shows the render view once there is a picture. */
    @Override
    public void readyRender() {
        renderView.setOpaqueInfo(true);
    }

    @Override
    public void setFixedSize(final int w, final int h) {
        onViewThread(new Runnable() {
            @Override
            public void run() {
                renderView.setVideoSize(w, h);
                ((View) renderView).requestLayout();
            }
        });
    }

    @Override
    public void setRadio(final int w, final int h) {
        onViewThread(new Runnable() {
            @Override
            public void run() {
                renderView.setRatio(w, h);
                ((View) renderView).requestLayout();
            }
        });
    }

    /** 001's alignment docks the picture: a Gravity (LEFT, RIGHT or CENTER), kept centred vertically. */
    public void setAlignment(final int alignment) {
        onViewThread(new Runnable() {
            @Override
            public void run() {
                ((LayoutParams) ((View) renderView).getLayoutParams()).gravity = alignment | Gravity.CENTER_VERTICAL;
                ((View) renderView).requestLayout();
            }
        });
    }

    /**
     * The players' threads (the player's worker, the pre-roll ad's, 001's alignment) size, reset and
     * swap this view too: that work runs on the view's (main) thread, in the order it was asked.
     */
    private void onViewThread(Runnable work) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            work.run();
        } else {
            new Handler(Looper.getMainLooper()).post(work);
        }
    }

    @Override
    public View getCurrentDisplayView() {
        return (View) renderView;
    }

    @Override
    public boolean setDegree(int degree) {
        return renderView.setRotationAngle(degree);
    }

    /** 0 for a TextureView, 1 for the SurfaceView fallback. */
    @Override
    public int getViewRenderMode() {
        return renderView instanceof TextureRenderView ? 0 : 1;
    }

    @Override
    public void addSurfaceCallBack(SurfaceCallBack callBack) {
        if (callBack != null && !surfaceCallBacks.contains(callBack)) {
            surfaceCallBacks.add(callBack);
        }
    }

    @Override
    public void removeSurfaceCallBack(SurfaceCallBack callBack) {
        surfaceCallBacks.remove(callBack);
    }

    // ITVKVideoViewBase: what the host sets

    @Override
    public void addViewCallBack(IVideoViewCallBack callback) {
        if (callback != null && !viewCallBacks.contains(callback)) {
            viewCallBacks.add(callback);
        }
    }

    @Override
    public void removeViewCallBack(IVideoViewCallBack callBack) {
        viewCallBacks.remove(callBack);
    }

    @Override
    public void setPostProcessingModel(int type) {
        renderType = type;
    }

    @Override
    public int getCurrentRenderType() {
        return renderType;
    }

    @Override
    public void setVRConfig(Map<String, String> config) {
        vrConfig = config == null ? new HashMap<String, String>() : config;
    }

    @Override
    public void setVrViewPattern(int vrMode) {
        vrPattern = vrMode;
    }

    /** The picture's zoom, as a pinch sets it (001's release animation brings it back to 1.0 with this). */
    @Override
    public void setScaleParam(float scaleParam) {
        scale = Math.max(minScale, Math.min(maxScale, scaleParam));
        onViewThread(new Runnable() {
            @Override
            public void run() {
                ((View) renderView).setScaleX(scale);
                ((View) renderView).setScaleY(scale);
            }
        });
    }

    /** The stretch mode: 0 fits the picture in the view, 1 fills the view, 2 covers it. */
    @Override
    public void setXYaxis(final int axis) {
        onViewThread(new Runnable() {
            @Override
            public void run() {
                renderView.setXYaxis(axis);
                ((View) renderView).requestLayout();
            }
        });
    }

    @Override
    public void doRotate(float degreeX, float degreeY, float degreeZ) {
        View view = (View) renderView;
        view.setRotationX(degreeX);
        view.setRotationY(degreeY);
        view.setRotation(degreeZ);
    }

    /**
     * Puts the render view back as it was made: no zoom, pan or rotation; with the overlay emptied when asked,
     * unless it has moved to another view.
     */
    @Override
    public void resetView(final boolean isReplaceVideoViewContent) {
        scale = 1.0f;
        onViewThread(new Runnable() {
            @Override
            public void run() {
                View view = (View) renderView;
                view.setScaleX(1.0f);
                view.setScaleY(1.0f);
                view.setTranslationX(0);
                view.setTranslationY(0);
                view.setRotationX(0);
                view.setRotationY(0);
                view.setRotation(0);
                if (isReplaceVideoViewContent && midLayout.getParent() == TVKPlayerVideoView.this) {
                    midLayout.removeAllViews();
                }
            }
        });
    }

    /** The given layout (another view's overlay, with its ad views) becomes this view's overlay; null empties it. */
    @Override
    public void setMidLayout(final View view) {
        final ViewGroup old = midLayout;
        if (view != null) {
            midLayout = (ViewGroup) view;
        }
        onViewThread(new Runnable() {
            @Override
            public void run() {
                if (view == null) {
                    old.removeAllViews();
                } else if (view.getParent() != TVKPlayerVideoView.this) {
                    removeView(old);
                    if (view.getParent() != null) {
                        ((ViewGroup) view.getParent()).removeView(view);
                    }
                    addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                }
            }
        });
    }

    @Override
    public ViewGroup getMidLayout() {
        return midLayout;
    }

    @Override
    public String getSerialNO() {
        return serialNo;
    }

    @Override
    public IFilterRenderProperties getFilterRenderProperties() {
        return filterProperties;
    }

    /** Only a GL-rendered view could keep its surface across detaching; this one can't. */
    @Override
    public boolean storeSurfaceTexture() {
        return false;
    }

    @Override
    public boolean resumeSurfaceTexture() {
        return false;
    }

    @Override
    public void releaseSurfaceTexture() {
    }

    @Override
    public void doScale(float focusX, float focusY, float scaleFactor) {
        View view = (View) renderView;
        view.setPivotX(focusX);
        view.setPivotY(focusY);
        setScaleParam(scale * scaleFactor);
    }

    @Override
    public void doTranslation(float distanceX, float distanceY) {
        if (!draggingEnabled) {
            return;
        }
        View view = (View) renderView;
        view.setTranslationX(view.getTranslationX() + distanceX * sensitivity);
        view.setTranslationY(view.getTranslationY() + distanceY * sensitivity);
    }

    @Override
    public float getScale() {
        return scale;
    }

    @Override
    public Pair<Float, Float> getStartXY() {
        return new Pair<Float, Float>(startX, startY);
    }

    @Override
    public Pair<Float, Float> getCurXY() {
        View view = (View) renderView;
        return new Pair<Float, Float>(view.getTranslationX(), view.getTranslationY());
    }

    @Override
    public void setMaxScale(float s) {
        maxScale = s;
    }

    @Override
    public void setMinScale(float s) {
        minScale = s;
    }

    @Override
    public void setEnableDragging(boolean enable) {
        draggingEnabled = enable;
    }

    @Override
    public void setSensitivity(float s) {
        sensitivity = s;
    }
}
