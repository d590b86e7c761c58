/*
 * Plain settings holder for the loading tip; QMTDefaultLoadingTipView.bind reads it field by
 * field. Setters return this for chaining. Both booleans default to false, so the animation and
 * the speed label stay hidden unless turned on.
 */
package com.tencent.qqlive.plugin.tipsmanager.statetip;

import android.graphics.drawable.Drawable;

import androidx.annotation.Nullable;

import com.tencent.qqlive.plugin.tipsmanager.OnQMTTipVisibilityChangedListener;

public class QMTLoadingTipInfo {

    //loading文字
    public CharSequence loadingText;
    //网速文字
    @Nullable
    public CharSequence speedText;
    //是否显示loading动画
    public boolean isShowLoadingAnimation;
    //是否显示网速
    public boolean isShowSpeedView;
    /**
     * Null hides the top image in the loading view; non-null shows it.
     */
    @Nullable
    public Drawable topLoadingDrawable;
    @Nullable
    public OnQMTTipVisibilityChangedListener onVisibilityChangedListener;
    /**
     * Lottie asset name passed to LottieAnimationView.setAnimation; null keeps the view's current
     * animation.
     */
    @Nullable
    public String mLoadingLottieAssetName;


    public QMTLoadingTipInfo(CharSequence loadingText) {
        // A null text leaves the field null, which the view treats like empty text and so hides
        // the reminder.
        if( loadingText != null ){
            this.loadingText = loadingText;
        }
    }

    public QMTLoadingTipInfo setSpeedText(@Nullable CharSequence speedText) {
        this.speedText = speedText;
        return this;
    }

    public QMTLoadingTipInfo setIsShowLoadingAnimation(boolean isShowLoadingAnimation) {
        this.isShowLoadingAnimation = isShowLoadingAnimation;
        return this;
    }

    public QMTLoadingTipInfo setIsShowSpeedView(boolean isShowSpeedView) {
        this.isShowSpeedView = isShowSpeedView;
        return this;
    }

    public QMTLoadingTipInfo setTopLoadingDrawable(@Nullable Drawable topLoadingDrawable) {
        this.topLoadingDrawable = topLoadingDrawable;
        return this;
    }

    public QMTLoadingTipInfo setOnVisibilityChangedListener(@Nullable OnQMTTipVisibilityChangedListener listener) {
        this.onVisibilityChangedListener = listener;
        return this;
    }

    /**
     * 设置loading动画
     */
    public QMTLoadingTipInfo setLoadingAnimation(@Nullable String lottieAssetName) {
        this.mLoadingLottieAssetName = lottieAssetName;
        return this;
    }
}
