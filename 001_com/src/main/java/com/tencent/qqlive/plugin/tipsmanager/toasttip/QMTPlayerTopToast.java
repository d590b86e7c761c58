/*
 * Holds the text and display settings of a top toast that slides down into place and back up when
 * it leaves. The text is given at construction, and settings change through chaining setters that
 * return this. The view is not created here but handed in through setView; only after that call do
 * refreshView and getView act on a real view.
 */
package com.tencent.qqlive.plugin.tipsmanager.toasttip;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.tencent.qqlive.plugin.tipsmanager.OnQMTTipVisibilityChangedListener;
import com.tencent.qqlive.plugin.tipsmanager.QMTTipsMutexGroup;

/**
 * 消息队列Toast类
 */
public class QMTPlayerTopToast implements IQMTToastTip {

    private View mView;
    private CharSequence mToastText;

    private @QMTTipsMutexGroup int mToastMutexGroup = 3;

    /**
     * Display time in milliseconds; 5000 unless setDuration changes it.
     */
    private long mDuration = 5000;
    private OnQMTTipVisibilityChangedListener mListener;

    private ConstraintLayout.LayoutParams mLayoutParams;

    private Animation mTranslateAnimationIn;
    private Animation mTranslateAnimationOut;

    public QMTPlayerTopToast(@NonNull CharSequence text) {
        mToastText = text;
        // The animations are built once per instance, so every show of this toast reuses the same
        // two Animation objects.
        initAnimation();
    }

    /**
     * 初始化Toast弹出消失动画
     */
    private void initAnimation() {
        LinearInterpolator lin = new LinearInterpolator();
        // Both coordinate types are RELATIVE_TO_SELF, so the values below are fractions of the
        // view's own width and height.
        int start = Animation.RELATIVE_TO_SELF;
        int end = Animation.RELATIVE_TO_SELF;

        // X stays at 0 and Y goes from -1 to 0, so the view slides down by its own height into
        // place over 300 ms. For example, a view 52 px tall starts 52 px above its final spot.
        mTranslateAnimationIn = new TranslateAnimation(
                start, 0.0f, end, 0.0f,
                start, -1f, start, 0.0f);
        mTranslateAnimationIn.setInterpolator(lin);
        mTranslateAnimationIn.setDuration(300);

        // The reverse of the enter animation, and faster: Y goes from 0 to -1 over 100 ms, moving
        // the view up by its own height.
        mTranslateAnimationOut = new TranslateAnimation(
                start, 0.0f, end, 0.0f,
                start, 0.0f, start, -1.0f);
        mTranslateAnimationOut.setInterpolator(lin);
        mTranslateAnimationOut.setDuration(100);
    }

    public QMTPlayerTopToast setMutexGroup(@QMTTipsMutexGroup int group) {
        mToastMutexGroup = group;
        return this;
    }

    public QMTPlayerTopToast setLayoutParam(ConstraintLayout.LayoutParams tipLayoutParams) {
        mLayoutParams = tipLayoutParams;
        return this;
    }

    public QMTPlayerTopToast setVisibilityChangedListener(OnQMTTipVisibilityChangedListener listener) {
        mListener = listener;
        return this;
    }

    public QMTPlayerTopToast setDuration(long duration) {
        mDuration = duration;
        return this;
    }

    /**
     * Only stores the text; no assigned view is updated by this call.
     */
    public QMTPlayerTopToast setText(@NonNull CharSequence text) {
        mToastText = text;
        return this;
    }

    /**
     * Does nothing until setView has supplied a view.
     */
    public void refreshView(int visibility) {
        if (mView != null) {
            mView.setVisibility(visibility);
        }
    }

    public CharSequence getText() {
        return mToastText;
    }

    /**
     * 分配出去的托管View
     * 仅在tips框架内部使用
     * @param view
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public void setView(View view) {
        mView = view;
    }

    @Override
    @NonNull
    public View getView() {
        // Returns the view stored by setView, so it is null before that call.
        return mView;
    }

    @Override
    public int getMutexGroup() {
        return mToastMutexGroup;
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
    public Animation getAnimationOut() {
        return mTranslateAnimationOut;
    }

    @Override
    public Animation getAnimationIn() {
        return mTranslateAnimationIn;
    }
}
