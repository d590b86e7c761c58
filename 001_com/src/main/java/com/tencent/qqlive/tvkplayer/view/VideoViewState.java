/*
 * Holds what both video view classes share; each view owns one instance and forwards its interface
 * calls to it. Surface events fan out to every registered callback, and scale and drag gestures
 * write straight to the view's scale, pivot and translation properties.
 */
package com.tencent.qqlive.tvkplayer.view;

import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.qqlive.multimedia.tvkplayer.api.ITVKVideoViewBase;

import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * What both video views keep: surface callbacks, scale and drag state, render type, VR settings
 * and the mid layout. Scale and drag move the view itself (scale, pivot, translation).
 */
class VideoViewState {

    private static final AtomicInteger SERIAL = new AtomicInteger();

    /**
     * Copy-on-write, so a callback can add or remove callbacks while a surface event is being
     * delivered without disturbing the loop.
     */
    final CopyOnWriteArrayList<ITVKVideoViewBase.IVideoViewCallBack> callbacks = new CopyOnWriteArrayList<>();
    /**
     * Each instance takes the next value of a process-wide counter, starting at 1.
     */
    final String serialNo = String.valueOf(SERIAL.incrementAndGet());
    private final View view;
    private float scale = 1.0f;
    private float maxScale = Float.MAX_VALUE;
    private float minScale = 0f;
    private boolean draggingEnabled = true;
    private float sensitivity = 1.0f;
    int renderType = ITVKVideoViewBase.EXT_RENDER_TYPE_NORMAL;
    Map<String, String> vrConfig;
    int vrViewPattern;
    int xyAxis;
    final float[] rotation = new float[3];
    ViewGroup midLayout;

    VideoViewState(View view) {
        this.view = view;
    }

    void surfaceCreated(Object surface) {
        for (ITVKVideoViewBase.IVideoViewCallBack callback : callbacks) {
            callback.onSurfaceCreated(surface);
        }
    }

    void surfaceChanged(Object surface) {
        for (ITVKVideoViewBase.IVideoViewCallBack callback : callbacks) {
            callback.onSurfaceChanged(surface);
        }
    }

    void surfaceDestroyed(Object surface) {
        for (ITVKVideoViewBase.IVideoViewCallBack callback : callbacks) {
            callback.onSurfaceDestroy(surface);
        }
    }

    void setScale(float newScale) {
        // Clamps into the limits: with min 0.5 and max 3, a request of 4 gives 3. If min exceeds
        // max, min wins. Changing a limit does not re-clamp the current scale.
        scale = Math.max(minScale, Math.min(maxScale, newScale));
        view.setScaleX(scale);
        view.setScaleY(scale);
    }

    void doScale(float focusX, float focusY, float scaleFactor) {
        view.setPivotX(focusX);
        view.setPivotY(focusY);
        // The pivot is set first so the new scale grows about the focus; the factor multiplies the
        // current scale, so scale 2 with factor 1.5 asks for 3.
        setScale(scale * scaleFactor);
    }

    void doTranslation(float distanceX, float distanceY) {
        if (!draggingEnabled) {
            return;
        }
        // Distances are scaled by sensitivity and added to the existing offset: sensitivity 0.5
        // and 40 px move the view 20 px.
        view.setTranslationX(view.getTranslationX() + distanceX * sensitivity);
        view.setTranslationY(view.getTranslationY() + distanceY * sensitivity);
    }

    float getScale() {
        return scale;
    }

    Pair<Float, Float> getStartXY() {
        return new Pair<>((float) view.getLeft(), (float) view.getTop());
    }

    Pair<Float, Float> getCurXY() {
        // getX adds translation to left, so with left 100 and translationX 30 this gives 130 while
        // getStartXY gives 100.
        return new Pair<>(view.getX(), view.getY());
    }

    void setMaxScale(float value) {
        maxScale = value;
    }

    void setMinScale(float value) {
        minScale = value;
    }

    void setEnableDragging(boolean enable) {
        draggingEnabled = enable;
    }

    void setSensitivity(float value) {
        sensitivity = value;
    }

    void reset() {
        view.setTranslationX(0);
        view.setTranslationY(0);
        setScale(1.0f);
    }

    void setMidLayout(View layout) {
        midLayout = layout instanceof ViewGroup ? (ViewGroup) layout : null;
    }
}
