/*
 * Assembles an IQMTToastTip around a view supplied by the caller. The view and mutex group are
 * fixed at construction; duration, layout params, listener and animations are set through optional
 * setters. build copies their current values into an immutable QMTToastTipImpl. Because build
 * takes a snapshot, later changes to the builder do not affect tips already built, and one builder
 * can produce several tips that share the same view.
 */
package com.tencent.qqlive.plugin.tipsmanager.toasttip;

import android.view.View;
import android.view.animation.Animation;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.tencent.qqlive.plugin.tipsmanager.OnQMTTipVisibilityChangedListener;
import com.tencent.qqlive.plugin.tipsmanager.QMTTipsMutexGroup;

public class QMTToastTipBuilder {
    // 总毫秒数
    private static final int DURATION_DEFAULT = 5000;
    private final View mToastTipView;
    private final @QMTTipsMutexGroup
    int mTipMutexGroup;
    /**
     * Stays null unless setLayoutParam is called; a tip built without it returns null from
     * getLayoutParam.
     */
    private ConstraintLayout.LayoutParams mLayoutParams;
    /**
     * Tips built without setDuration keep DURATION_DEFAULT, which is 5000 ms.
     */
    private long mDuration = DURATION_DEFAULT;
    private OnQMTTipVisibilityChangedListener mListener;
    private Animation mAnimationIn;
    private Animation mAnimationOut;

    /**
     * 构造函数
     *
     * @param view      Toast的View
     * @param mutexGroup 互斥组
     */
    public QMTToastTipBuilder(View view, @QMTTipsMutexGroup int mutexGroup) {
        mTipMutexGroup = mutexGroup;
        mToastTipView = view;
    }

    /**
     * 设置保持时间
     *
     * @param duration 毫秒数
     * @return 当前Builder
     */
    public QMTToastTipBuilder setDuration(long duration) {
        mDuration = duration;
        return this;
    }

    /**
     * 设置布局参数
     *
     * @param tipLayoutParams 布局参数
     * @return 当前Builder
     */
    public QMTToastTipBuilder setLayoutParam(ConstraintLayout.LayoutParams tipLayoutParams) {
        mLayoutParams = tipLayoutParams;
        return this;
    }

    /**
     * 设置Tip显示状态变化回调
     *
     * @param listener 回调
     * @return 当前Builder
     */
    public QMTToastTipBuilder setVisibilityChangedListener(OnQMTTipVisibilityChangedListener listener) {
        mListener = listener;
        return this;
    }

    /**
     * 设置进入动画
     */
    public void setAnimationIn( Animation animationIn) {
        // Unlike the other setters, this one returns void, so it cannot be chained. If it is never
        // called, the built tip's enter animation is null.
        mAnimationIn = animationIn;
    }

    /**
     * 设置出动画
     */
    public  void setAnimationOut(Animation animationOut) {

        // Same as setAnimationIn: it returns void, and the exit animation is null by default.
        this.mAnimationOut = animationOut;

    }

    /**
     * Each call creates a new tip from the values the builder holds at that moment.
     */
    public IQMTToastTip build() {
        return new QMTToastTipImpl(this);
    }


    /**
     * A read-only tip whose fields are all final and set once from the builder, so its getters
     * return what the builder held when build ran. The view, params, listener and animations are
     * the same objects the builder referenced, not copies.
     */
    static class QMTToastTipImpl implements IQMTToastTip {
        private final View mToastTipView;
        private final @QMTTipsMutexGroup int mTipMutexGroup;
        private final long mDuration;
        private final ConstraintLayout.LayoutParams mLayoutParams;
        private final OnQMTTipVisibilityChangedListener mListener;
        private final  Animation mAnimationIn;
        private final  Animation mAnimationOut;

        QMTToastTipImpl(QMTToastTipBuilder builder) {
            mToastTipView = builder.mToastTipView;
            mTipMutexGroup = builder.mTipMutexGroup;
            mDuration = builder.mDuration;
            mLayoutParams = builder.mLayoutParams;
            mListener = builder.mListener;
            mAnimationIn=builder.mAnimationIn;
            mAnimationOut=builder.mAnimationOut;
        }

        @NonNull
        @Override
        public View getView() {
            return mToastTipView;
        }

        @Override
        public int getMutexGroup() {
            return mTipMutexGroup;
        }

        @Override
        public long getDuration() {
            return mDuration;
        }

        @Override
        public ConstraintLayout.LayoutParams getLayoutParam() {
            return mLayoutParams;
        }

        @Override
        public OnQMTTipVisibilityChangedListener getVisibilityChangedListener() {
            return mListener;
        }

        @Override
        public Animation getAnimationIn() {
            return mAnimationIn;
        }

        @Override
        public Animation getAnimationOut() {
            return mAnimationOut;
        }
    }

}
