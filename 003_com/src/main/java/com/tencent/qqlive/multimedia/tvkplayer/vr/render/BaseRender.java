package com.tencent.qqlive.multimedia.tvkplayer.vr.render;

import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import com.tencent.qqlive.multimedia.tvkplayer.camera.Camera;
import com.tencent.qqlive.multimedia.tvkplayer.viewconfig.ViewConfig;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Base of the VR renderers: keeps the view size and the viewing direction. applyRotation adds
 * rotation steps in degrees, scaled by the rotation scale; the pitch (x) stays within ±90 and the
 * yaw (y) wraps at 360.
 */
public abstract class BaseRender implements GLSurfaceView.Renderer {
    protected final ViewConfig viewConfig;
    protected int viewWidth;
    protected int viewHeight;
    protected float rotationX;
    protected float rotationY;
    private float rotationScale = 1.0f;

    protected BaseRender(ViewConfig viewConfig) {
        this.viewConfig = viewConfig;
    }

    public void setRotationScale(float rotationScale) {
        this.rotationScale = rotationScale;
    }

    public void applyRotation(float wx, float wy, float wz) {
        rotationX = Math.max(-90f, Math.min(90f, rotationX + wx * rotationScale));
        rotationY = (rotationY + wy * rotationScale) % 360f;
    }

    /**
     * Looks straight ahead again.
     */
    public void reset() {
        rotationX = 0;
        rotationY = 0;
    }

    /**
     * Points the camera in the current viewing direction.
     */
    protected void applyRotation(Camera camera) {
        camera.setRotationX(rotationX);
        camera.setRotationY(rotationY);
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        viewWidth = width;
        viewHeight = height;
    }

    /**
     * With nothing to draw, clears the view.
     */
    @Override
    public void onDrawFrame(GL10 gl) {
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
    }
}
