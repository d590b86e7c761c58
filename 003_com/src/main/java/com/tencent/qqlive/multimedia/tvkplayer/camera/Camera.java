/*
 * Builds the view and projection matrices for a scene and uploads them as shader uniforms. A
 * builder supplies the eye, the look target, the frustum width, the view distance and a base
 * transform. The rotation and user-matrix setters only record values and mark the view stale, so
 * draw rebuilds the view lazily before its next upload. setViewport must run before drawing,
 * because only it (through updateFrustum) fills the projection matrix. Each draw multiplies the
 * cached view by the object's Position matrix, then by the projection.
 */
package com.tencent.qqlive.multimedia.tvkplayer.camera;

import android.opengl.GLES20;
import android.opengl.Matrix;

/**
 * Camera内部实现
 */
public class Camera {
    private float[] viewMatrix = new float[16];
    private float[] projectionMatrix = new float[16];
    private float[] mvpMatrix = new float[16];
    private float[] vpMatrix = new float[16];

    private float eyeX = 0.0F;
    private float eyeY = 0.0F;
    private float eyeZ = 0.0F;

    private float centerX = 0;
    private float centerY = 0;

    private int width = 2;

    private float frustumWidth = 0f;
    private int height = 1;

    private float viewDistance;

    private float[] rotationXMatrix = new float[16];
    private float[] rotationYMatrix = new float[16];

    private float[] userMatrix = new float[16];
    private float[] scratchMatrix = new float[16];

    private float rotationY;
    private float rotationX;
    private final Position transform;

    /**
     * Set by every setter that affects the view, and true from the start so the first draw builds
     * it; draw clears it, so the view is recomputed at most once per change.
     */
    private boolean dirty = true;

    protected Camera(CameraBuilder builder) {
        frustumWidth = builder.width;
        viewDistance = builder.viewDistance;
        eyeX = builder.eyeX;
        eyeY = builder.eyeY;
        eyeZ = builder.eyeZ;
        centerX = builder.centerX;
        centerY = builder.centerY;
        transform = builder.transform;
        // userMatrix starts as identity, so it has no effect on the view until setUserMatrix
        // replaces it.
        initUserMatrix();
    }

    public void setRotationX(float v) {
        rotationX = v;
        dirty = true;
    }

    public void setRotationY(float y) {
        rotationY = y;
        dirty = true;
    }

    private void initUserMatrix() {
        Matrix.setIdentityM(userMatrix, 0);
    }

    public void draw(ShaderProgram program) {
        draw(program, Position.identity);
    }

    /**
     * Computes view times position into mvpMatrix, then projection times that into vpMatrix; the
     * first goes to the MvMatrix uniform and the second to the MvpMatrix uniform. glUniform
     * applies to the program in use on the current GL context, so that program must be bound
     * first.
     */
    public void draw(ShaderProgram program, Position position) {
        if (dirty) {
            updateMatrices();
            dirty = false;
        }

        Matrix.multiplyMM(mvpMatrix, 0, viewMatrix, 0,
                position.getMatrix(), 0);

        Matrix.multiplyMM(vpMatrix, 0, projectionMatrix, 0,
                mvpMatrix, 0);

        GLES20.glUniformMatrix4fv(program.getMvMatrixHandle(), 1, false, mvpMatrix, 0);
        GLES20.glUniformMatrix4fv(program.getMvpMatrixHandle(), 1, false, vpMatrix, 0);
    }

    /**
     * Sets the dimensions of the drawing area.
     * 绘制区域
     */
    public void setViewport(int width, int height) {
        this.width = width;
        this.height = height;
        // Float division: 1920x1080 gives 1.7778. A zero height gives an infinite width instead of
        // throwing.
        frustumWidth = width * 1f / height;
        updateFrustum();
    }

    /**
     * Updates the camera's frustum.
     * 更新显示位置
     */
    protected void updateFrustum() {
        // Half the width goes on each side and the height is fixed at 1. For example, width 1.7778
        // gives left -0.8889, right 0.8889, bottom -0.5 and top 0.5; far is fixed at 500.
        final float ratio = frustumWidth / 2f;
        final float left = -ratio;
        final float right = ratio;
        final float bottom = -0.5f;
        final float top = 0.5f;
        final float near = getNearPlane();
        final float far = 500.0f;

        Matrix.frustumM(getProjectionMatrix(), 0, left, right,
                bottom, top, near, far);
    }

    protected float getNearPlane() {
        // With the builder's default viewDistance of 1.0, the near plane sits at 0.7. A smaller
        // near plane widens the field of view for the same frustum extents.
        return viewDistance * 0.7f;
    }

    public float[] getProjectionMatrix() {
        return projectionMatrix;
    }

    /**
     * Updates the view matrix based on the current eye and center positions.
     */
    private void updateMatrices() {
        final float eyeX = this.eyeX;
        final float eyeY = this.eyeY;
        final float eyeZ = this.eyeZ;

        final float lookX = centerX;
        final float lookY = centerY;
        // The look target's z is fixed at -1; only its x and y come from the builder.
        final float lookZ = -1.0f;

        final float upX = 0.0f;
        final float upY = 1.0f;
        final float upZ = 0.0f;

        Matrix.setIdentityM(viewMatrix, 0);
        Matrix.setLookAtM(viewMatrix, 0,
                eyeX, eyeY, eyeZ, lookX, lookY, lookZ, upX, upY, upZ);

        Matrix.setIdentityM(rotationXMatrix, 0);
        // rotateM takes degrees. The X rotation uses rotationX as given, while the Y rotation
        // below is negated.
        Matrix.rotateM(rotationXMatrix, 0, rotationX, 1.0f, 0.0f, 0.0f);


        // Update the Y rotation matrix
        Matrix.setIdentityM(rotationYMatrix, 0);
        Matrix.rotateM(rotationYMatrix, 0, -rotationY, 0.0f, 1.0f, 0.0f);

        // multiplyMM must not write into one of its own inputs, so every product goes into
        // scratchMatrix and is copied back with arraycopy. The final view is V * X * user * Y *
        // transform.
        Matrix.setIdentityM(scratchMatrix, 0);
        // scratch = M Y * M transform
        Matrix.multiplyMM(scratchMatrix, 0, rotationYMatrix, 0, transform.getMatrix(), 0);

        // rotationY = M userMatrix * M Y * M transform
        Matrix.multiplyMM(rotationYMatrix, 0, userMatrix, 0, scratchMatrix, 0);

        // rotationX = M X * M userMatrix * M Y * M transform
        Matrix.multiplyMM(scratchMatrix, 0, rotationXMatrix, 0, rotationYMatrix, 0);
        System.arraycopy(scratchMatrix, 0, rotationXMatrix, 0, 16);

        // M V * M X * M userMatrix * M Y * M transform
        Matrix.multiplyMM(scratchMatrix, 0, viewMatrix, 0, rotationXMatrix, 0);
        // After this copy, viewMatrix holds the composed view that draw reuses until a setter
        // marks it dirty again.
        System.arraycopy(scratchMatrix, 0, viewMatrix, 0, 16);
    }


    public void setUserMatrix(float matrix[]) {
        // Copies 16 floats, so later changes to the caller's array do not reach the camera. An
        // array shorter than 16 makes arraycopy throw.
        System.arraycopy(matrix, 0, userMatrix, 0, 16);
        dirty = true;
    }

    public static CameraBuilder createBuilder() {
        return new CameraBuilder();
    }

    /**
     * Defaults are the eye at the origin, frustum width 1.5, view distance 1.0 (near plane 0.7)
     * and a fresh Position as the transform. Camera's constructor reads these fields directly.
     */
    public static class CameraBuilder {
        private float eyeX = 0.0F;
        private float eyeY = 0.0F;
        private float eyeZ = 0.0F;
        private float width = 1.5f;
        private float viewDistance = 1.0F;
        private float centerX = 0;
        private float centerY = 0;
        private Position transform = Position.create();

        public Camera build() {
            return new Camera(this);
        }
    }
}
