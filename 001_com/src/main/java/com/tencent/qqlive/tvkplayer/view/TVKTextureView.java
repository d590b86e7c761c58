/*
 * Renders player output into a TextureView and reports its SurfaceTexture's lifecycle to the
 * player's view callbacks through a shared VideoViewState, which also holds scale, drag, render
 * type and VR settings. Unlike the surface-backed view, it can keep the texture while detached:
 * storeSurfaceTexture arms keeping, onSurfaceTextureDestroyed then holds the texture instead of
 * reporting it gone, and resumeSurfaceTexture sets it back on the view. releaseSurfaceTexture ends
 * keeping, reports the kept texture destroyed and releases it. A store followed by neither resume
 * nor release leaves the texture held.
 */
package com.tencent.qqlive.tvkplayer.view;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.Pair;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;

import java.util.Map;

/**
 * A TextureView the player renders into. Its SurfaceTexture can be kept while the view is off
 * screen (storeSurfaceTexture) and put back when it returns (resumeSurfaceTexture), so playback
 * continues without a new surface.
 */
public class TVKTextureView extends TextureView implements VideoView, TextureView.SurfaceTextureListener {

    private final VideoViewState state = new VideoViewState(this);
    /**
     * Set by storeSurfaceTexture and cleared by resume and release; while it is set, destruction
     * of the texture is not reported.
     */
    private boolean keepSurfaceTexture;
    /**
     * The texture held while the view is detached; null when none is held.
     */
    private SurfaceTexture keptSurfaceTexture;

    public TVKTextureView(Context context) {
        super(context);
        // Registers this view as its own listener so texture events reach the shared state.
        setSurfaceTextureListener(this);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        state.surfaceCreated(surface);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        state.surfaceChanged(surface);
    }

    /**
     * A kept texture is not released with the view; otherwise the listeners are told the surface
     * is gone.
     */
    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        if (keepSurfaceTexture) {
            keptSurfaceTexture = surface;
            // Returning false tells TextureView not to release the texture, so ownership stays
            // here until resume or release.
            return false;
        }
        state.surfaceDestroyed(surface);
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    @Override
    public boolean storeSurfaceTexture() {
        keepSurfaceTexture = true;
        keptSurfaceTexture = getSurfaceTexture();
        // Keeping is armed even when no texture exists yet; a texture created later is still
        // captured on destruction, but the result here is false.
        return keptSurfaceTexture != null;
    }

    @Override
    public boolean resumeSurfaceTexture() {
        keepSurfaceTexture = false;
        if (keptSurfaceTexture == null) {
            // With nothing kept there is nothing to restore, and resuming still reports success.
            return true;
        }
        // The texture is set again only when the view no longer holds that same instance.
        if (getSurfaceTexture() != keptSurfaceTexture) {
            setSurfaceTexture(keptSurfaceTexture);
        }
        keptSurfaceTexture = null;
        return true;
    }

    @Override
    public void releaseSurfaceTexture() {
        keepSurfaceTexture = false;
        if (keptSurfaceTexture != null) {
            // Callbacks hear of destruction before release, so they can stop using the texture
            // before it becomes invalid.
            state.surfaceDestroyed(keptSurfaceTexture);
            keptSurfaceTexture.release();
            keptSurfaceTexture = null;
        }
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
        return null;
    }

    @Override
    public void doScale(float focusX, float focusY, float scaleFactor) {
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
