/*
 * Holds a translation and two sets of three rotation angles, and turns them into a 4x4 model
 * matrix on demand. getMatrix rebuilds the matrix from the fields on every call and returns the
 * same internal array each time, so a caller holding that array sees it overwritten by the next
 * call. With every field at its 0 default, the result is the identity.
 */
package com.tencent.qqlive.multimedia.tvkplayer.camera;

import android.opengl.Matrix;

public class Position{
    private float mX = 0.0F;
    private float mY = 0.0F;
    private float mZ = 0.0F;
    private float mAngleX = 0.0F;
    private float mAngleY = 0.0F;
    private float mAngleZ = 0.0F;
    private float mPitch = 0.0F;
    private float mYaw = 0.0F;
    private float mRoll = 0.0F;

    private float[] matrix = new float[16];

    /**
     * identity and origin are two separate instances created when the class loads; Camera.draw
     * uses identity when no position is given.
     */
    public static final Position identity = create();
    public static final Position origin = create();

    private Position() {
    }

    public float getPitch() {
        return mPitch;
    }

    public float getYaw() {
        return mYaw;
    }

    public float getRoll() {
        return mRoll;
    }

    public float getX() {
        return mX;
    }

    public float getY() {
        return mY;
    }

    public float getZ() {
        return mZ;
    }

    public float getAngleX() {
        return mAngleX;
    }

    public float getAngleY() {
        return mAngleY;
    }

    public float getAngleZ() {
        return mAngleZ;
    }

    public static Position create() {
        return new Position();
    }

    @Override
    public String toString() {
        return "TVKPosition{" +
                "mX=" + mX +
                ", mY=" + mY +
                ", mZ=" + mZ +
                ", mAngleX=" + mAngleX +
                ", mAngleY=" + mAngleY +
                ", mAngleZ=" + mAngleZ +
                ", mPitch=" + mPitch +
                ", mYaw=" + mYaw +
                ", mRoll=" + mRoll +
                '}';
    }

    private void updateMatrix() {
        Matrix.setIdentityM(matrix, 0);
        // Steps in the order written: rotate about X by the angleY value, about Y by angleX and
        // about Z by angleZ, then translate, then apply yaw about X, pitch about Y and roll about
        // Z. All angles are in degrees.
        Matrix.rotateM(matrix, 0, getAngleY(), 1, 0, 0);
        Matrix.rotateM(matrix, 0, getAngleX(), 0, 1, 0);
        Matrix.rotateM(matrix, 0, getAngleZ(), 0, 0, 1);
        Matrix.translateM(matrix, 0, getX(), getY(), getZ());
        Matrix.rotateM(matrix, 0, getYaw(), 1, 0, 0);
        Matrix.rotateM(matrix, 0, getPitch(), 0, 1, 0);
        Matrix.rotateM(matrix, 0, getRoll(), 0, 0, 1);
    }

    public float[] getMatrix() {
        updateMatrix();
        return matrix;
    }

}
