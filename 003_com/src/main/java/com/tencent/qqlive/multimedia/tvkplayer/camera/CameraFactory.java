package com.tencent.qqlive.multimedia.tvkplayer.camera;

import android.opengl.Matrix;

/**
 * It creates cameras
 */
public abstract class CameraFactory {

    public static class PerspectiveCameraFactory extends CameraFactory {
        public PerspectiveCameraFactory() {
        }

        /**
         * eyeType only ever reaches the default branch, so every value yields a camera with
         * builder defaults.
         */
        public Camera create(int eyeType) {
            Camera.CameraBuilder cb;
            switch (eyeType) {
                default:
                    cb = Camera.createBuilder();
                    break;
            }

            return cb.build();
        }
    }

    public static class OrthoCameraFactory extends CameraFactory {
        public Camera create(int eyeType) {
            Camera.CameraBuilder cb;
            switch (eyeType) {
                default:
                    cb = Camera.createBuilder();
            }
            return new OrthoCamera(cb);
        }
    }

    /**
     * The view is lookAt × transform only, because the rotation and user-matrix setters below do
     * nothing.
     */
    private static class OrthoCamera extends Camera {
        private OrthoCamera(CameraBuilder cb) {
            super(cb);
        }

        /**
         * This camera does not respond to this method because it's ortho
         */
        @Override
        public void setRotationY(float r) {
        }

        /**
         * This camera does not respond to this method because it's ortho
         */
        @Override
        public void setRotationX(float r) {
        }

        /**
         * This camera does not respond to this method because it's ortho
         */
        @Override
        public void setUserMatrix(float m[]) {
        }

        /**
         * A fixed ±1 box in x and y, independent of aspect ratio. setViewport still calls this
         * override, so frustumWidth has no effect here. With defaults, near is 0.7.
         */
        @Override
        protected void updateFrustum() {
            final float left = -1.0f;
            final float right = 1.0f;
            final float bottom = -1.0f;
            final float top = 1.0f;
            final float near = getNearPlane();
            final float far = 500.0f;
            Matrix.orthoM(getProjectionMatrix(), 0, left, right,
                    bottom, top, near, far);
        }
    }
}
