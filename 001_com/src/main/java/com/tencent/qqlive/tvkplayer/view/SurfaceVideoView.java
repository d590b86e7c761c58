/*
 * Renders player output into a SurfaceView and passes the surface lifecycle on to the player's
 * view callbacks. The constructor registers the view as its own SurfaceHolder callback, so
 * creation, change and destruction of the surface reach VideoViewState, which notifies each
 * registered IVideoViewCallBack with the holder. Scale, drag, render type, VR settings and the mid
 * layout live in that same state object, and most interface methods just delegate to it. A
 * SurfaceView's surface cannot outlive the view, so the texture keep, resume and release methods
 * keep nothing.
 */
package com.tencent.qqlive.tvkplayer.view;

import android.content.Context;
import android.util.Pair;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;

import java.util.Map;
import android.view.SurfaceView;

/**
 * A SurfaceView the player renders into. Its surface lives and dies with the view, so there is no
 * texture to keep.
 */
public class SurfaceVideoView extends SurfaceView implements VideoView, SurfaceHolder.Callback {

    private final VideoViewState state = new VideoViewState(this);
    private final boolean useDde;
    private final boolean usePano;

    public SurfaceVideoView(Context context, boolean useDde, boolean usePano) {
        super(context);
        this.useDde = useDde;
        this.usePano = usePano;
        // Without this registration the holder events never reach surfaceCreated, surfaceChanged
        // or surfaceDestroyed, and the player would never learn that a surface exists.
        getHolder().addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        state.surfaceCreated(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // The format and new size are dropped; callbacks receive only the holder.
        state.surfaceChanged(holder);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        state.surfaceDestroyed(holder);
    }

    @Override
    public boolean storeSurfaceTexture() {
        // False tells the caller that no surface was kept, since the surface goes with the view.
        return false;
    }

    @Override
    public boolean resumeSurfaceTexture() {
        // There is nothing to restore, so resuming always reports success.
        return true;
    }

    @Override
    public void releaseSurfaceTexture() {
    }

    @Override
    public void setPostProcessingModel(int renderType) {
        state.renderType = renderType;
    }

    @Override
    public int getCurrentRenderType() {
        return state.renderType;
    }

    @Override
    public void setVRConfig(Map<String, String> vrConfig) {
        state.vrConfig = vrConfig;
    }

    @Override
    public void addViewCallBack(IVideoViewCallBack callback) {
        // Null and already registered callbacks are ignored, so each callback is notified once per
        // surface event.
        if (callback != null && !state.callbacks.contains(callback)) {
            state.callbacks.add(callback);
        }
    }

    @Override
    public void removeViewCallBack(IVideoViewCallBack callBack) {
        state.callbacks.remove(callBack);
    }

    @Override
    public void setScaleParam(float scaleParam) {
        state.setScale(scaleParam);
    }

    @Override
    public void doRotate(float degreeX, float degreeY, float degreeZ) {
        state.rotation[0] = degreeX;
        state.rotation[1] = degreeY;
        state.rotation[2] = degreeZ;
    }

    @Override
    public void setXYaxis(int axis) {
        state.xyAxis = axis;
    }

    @Override
    public void setVrViewPattern(int vrMode) {
        state.vrViewPattern = vrMode;
    }

    @Override
    public void resetView(boolean isReplaceVideoViewContent) {
        state.reset();
    }

    @Override
    public void setMidLayout(View view) {
        state.setMidLayout(view);
    }

    @Override
    public ViewGroup getMidLayout() {
        return state.midLayout;
    }

    @Override
    public String getSerialNO() {
        return state.serialNo;
    }

    @Override
    public IFilterRenderProperties getFilterRenderProperties() {
        // No filter render properties are offered; callers get null.
        return null;
    }

    @Override
    public void doScale(float focusX, float focusY, float scaleFactor) {
        // Scales about the focus point by the factor, within the min and max scale limits kept by
        // the state.
        state.doScale(focusX, focusY, scaleFactor);
    }

    @Override
    public void doTranslation(float distanceX, float distanceY) {
        state.doTranslation(distanceX, distanceY);
    }

    @Override
    public float getScale() {
        return state.getScale();
    }

    @Override
    public Pair<Float, Float> getStartXY() {
        return state.getStartXY();
    }

    @Override
    public Pair<Float, Float> getCurXY() {
        return state.getCurXY();
    }

    @Override
    public void setMaxScale(float scale) {
        state.setMaxScale(scale);
    }

    @Override
    public void setMinScale(float scale) {
        state.setMinScale(scale);
    }

    @Override
    public void setEnableDragging(boolean enableDragging) {
        state.setEnableDragging(enableDragging);
    }

    @Override
    public void setSensitivity(float sensitivity) {
        state.setSensitivity(sensitivity);
    }
}
