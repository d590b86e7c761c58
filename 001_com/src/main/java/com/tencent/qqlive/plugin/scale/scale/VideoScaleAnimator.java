/*
 * Animates the picture from its current scale and position back to scale 1 and the start position
 * over 300 ms; subclasses apply each frame in updateScaleAndXY.
 */
package com.tencent.qqlive.plugin.scale.scale;

import android.animation.ValueAnimator;
import android.util.Pair;

/**
 * @description 缩放复原的Animator，将缩放比例恢复到1并将位置移回起始点
 */
public abstract class VideoScaleAnimator extends ValueAnimator
        implements ValueAnimator.AnimatorUpdateListener {

    private static final String TAG = "VideoScaleAnimator";
    private static final int SCALE_ANIMATOR_DURATION = 300;

    private float curX, curY, curScale;
    private float diffX, diffY, diffScale;
    private float lastValue = 0.0f;

    public VideoScaleAnimator(Pair<Float, Float> startXY, Pair<Float, Float> curXY, float curScale) {
        // The animated value runs from 0 to 1 and is used as the fraction of the path covered so
        // far.
        setFloatValues(0.0f, 1.0f);
        setDuration(SCALE_ANIMATOR_DURATION);
        addUpdateListener(this);

        // 初始化缩放比例
        this.curScale = curScale;
        diffScale = 1.0f - this.curScale;

        // 初始化位移
        curX = curXY.first;
        curY = curXY.second;
        diffX = startXY.first - curX;
        diffY = startXY.second - curY;

    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float value = (float) animation.getAnimatedValue();
        // Each frame adds only the fraction covered since the last frame, so the steps add up to
        // the targets; from scale 2.0 (diffScale -1), frames at 0.4 and 1.0 give 1.6 and then 1.0.
        float deltaValue = value - lastValue;

        curScale += deltaValue * diffScale;

        curX += deltaValue * diffX;
        curY += deltaValue * diffY;

        updateScaleAndXY(curScale, curX, curY);

        lastValue = value;
    }

    protected abstract void updateScaleAndXY(float curScale, float curX, float curY);
}
