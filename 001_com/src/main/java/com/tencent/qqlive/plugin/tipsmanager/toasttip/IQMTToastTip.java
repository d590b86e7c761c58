/*
 * Describes a toast-style tip as read-only values: the view to show, its mutex group, how long it
 * stays, its layout params, a visibility listener, and its enter and exit animations.
 * QMTPlayerTopToast and the builder's QMTToastTipImpl implement it.
 */
package com.tencent.qqlive.plugin.tipsmanager.toasttip;

import android.view.View;
import android.view.animation.Animation;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.tencent.qqlive.plugin.tipsmanager.OnQMTTipVisibilityChangedListener;
import com.tencent.qqlive.plugin.tipsmanager.QMTTipsMutexGroup;

/**
 * Toast形式的气泡控制类
 */
public interface IQMTToastTip {
    @NonNull
    View getView();
    @QMTTipsMutexGroup
    int getMutexGroup();
    long getDuration();
    ConstraintLayout.LayoutParams getLayoutParam();
    OnQMTTipVisibilityChangedListener getVisibilityChangedListener();
    Animation getAnimationIn();
    Animation getAnimationOut();
}
