/*
 * Lets pinch and drag gestures zoom and pan the video picture by keeping one scale and one
 * translation and writing both into the TextureView's transform matrix. A gesture caller feeds
 * onScaleBegin, onScale and onScaleEnd, and a scroll caller feeds onScroll. Each of these updates
 * the shared mScale, mTransX and mTransY, then calls apply. resetScale animates back to the
 * original size, and a new pinch or drag cancels that animation first.
 */
package com.tencent.qqlive.plugin.scale.scale;

import android.graphics.Matrix;
import android.util.Pair;
import android.view.ScaleGestureDetector;
import android.view.TextureView;

/**
 * 双指缩放与拖动视频画面：缩放比例限定在 [MIN_SCALE, MAX_SCALE]，通过 TextureView 的变换矩阵生效
 */
public class VideoScaleHandler {
    static final float MIN_SCALE = 1.0f;
    static final float MAX_SCALE = 3.0f;

    private final IScaleAdapter mAdapter;
    private float mScale = 1.0f;
    private float mTransX;
    private float mTransY;
    /**
     * The focus is captured once in onScaleBegin and stays fixed for the whole pinch, so the
     * picture zooms about where the fingers first landed.
     */
    private float mFocusX;
    private float mFocusY;
    private VideoScaleAnimator mResetAnimator;

    public VideoScaleHandler(IScaleAdapter adapter) {
        mAdapter = adapter;
    }

    private void cancelReset() {
        if (mResetAnimator != null) {
            mResetAnimator.cancel();
            mResetAnimator = null;
        }
    }

    public void onScaleBegin(ScaleGestureDetector detector) {
        cancelReset();
        mFocusX = detector.getFocusX();
        mFocusY = detector.getFocusY();
    }

    /**
     * 以手势开始时的焦点缩放，超出范围的部分被截断
     */
    public boolean onScale(ScaleGestureDetector detector) {
        // The requested scale is clamped to the range. For example, at mScale 2.5 with a detector
        // factor of 1.6, the product is 4.0, which clamps to 3.0.
        float newScale = Math.max(MIN_SCALE, Math.min(MAX_SCALE, mScale * detector.getScaleFactor()));
        // This is the factor actually applied after clamping, so in the example above it is 1.2,
        // not 1.6. It moves the translation by the same amount the picture really grew. With focus
        // 100, translation 0 and scale going from 1 to 2, the translation becomes -100, and
        // content point 100 stays on screen at 2*100-100=100.
        float factor = newScale / mScale;
        // 焦点在缩放前后保持不动
        mTransX = mFocusX - (mFocusX - mTransX) * factor;
        mTransY = mFocusY - (mFocusY - mTransY) * factor;
        mScale = newScale;
        apply();
        if (mAdapter != null) {
            // The percentage is truncated, not rounded, so a scale of 1.257 shows as "125%".
            mAdapter.showScale((int) (mScale * 100) + "%");
        }
        return true;
    }

    public void onScaleEnd(ScaleGestureDetector detector) {
        doScaleEndAnim();
        if (mAdapter != null) {
            mAdapter.onEndScale();
        }
    }

    public boolean isInScaleStatus() {
        // 复原动画逐帧累加，结束时可能与 1 有极小误差
        return Math.abs(mScale - 1.0f) > 0.001f;
    }

    public boolean onScroll(float distanceX, float distanceY) {
        cancelReset();
        mTransX -= distanceX;
        mTransY -= distanceY;
        apply();
        return true;
    }

    /**
     * 拖动或缩放结束后，把画面拉回到仍然铺满视图的位置
     */
    public void doScaleEndAnim() {
        TextureView view = mAdapter == null ? null : mAdapter.getTextureView();
        if (view == null) {
            return;
        }
        // Both bounds are zero or negative for a scale of 1 or more. Keeping the translation
        // within [width*(1-scale), 0] keeps the left edge at or before 0 and the right edge at or
        // past the width. For width 1000 at scale 2, a translation of -1200 becomes -1000. At
        // scale 1 the translation snaps to 0.
        float minX = view.getWidth() * (1 - mScale);
        float minY = view.getHeight() * (1 - mScale);
        mTransX = Math.max(minX, Math.min(0, mTransX));
        mTransY = Math.max(minY, Math.min(0, mTransY));
        apply();
    }

    /**
     * 以动画恢复到原始大小和位置
     */
    public void resetScale() {
        if (mResetAnimator != null) {
            mResetAnimator.cancel();
        }
        mResetAnimator = new VideoScaleAnimator(new Pair<>(0f, 0f), new Pair<>(mTransX, mTransY), mScale) {
            @Override
            protected void updateScaleAndXY(float curScale, float curX, float curY) {
                mScale = curScale;
                mTransX = curX;
                mTransY = curY;
                apply();
            }
        };
        mResetAnimator.start();
    }

    /**
     * A new matrix is built on each call, scale first and then translate, so the screen x is
     * scale*x + transX. If there is no view, the state still changes but nothing is drawn.
     */
    private void apply() {
        TextureView view = mAdapter == null ? null : mAdapter.getTextureView();
        if (view == null) {
            return;
        }
        Matrix matrix = new Matrix();
        matrix.postScale(mScale, mScale);
        matrix.postTranslate(mTransX, mTransY);
        view.setTransform(matrix);
        view.invalidate();
    }
}
