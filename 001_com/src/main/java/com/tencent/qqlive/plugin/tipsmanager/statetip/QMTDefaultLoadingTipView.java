/*
 * Shows a loading panel with optional reminder text, a Lottie animation, a top image and a network
 * speed label, set up from a QMTLoadingTipInfo. bind sets each part's visibility from the info and
 * remembers the info's fixed speed text. setNetSpeed is then called repeatedly to refresh the
 * speed label, which changes only while that label is visible. The panel starts hidden at
 * wrap-content size; showing it is the caller's job.
 */
package com.tencent.qqlive.plugin.tipsmanager.statetip;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Constraints;

import com.airbnb.lottie.LottieAnimationView;
import com.tencent.qqlive.plugin.tipsmanager.R;

public class QMTDefaultLoadingTipView extends ConstraintLayout {

    private TextView mNetSpeedText;
    private TextView mLoadingReminder;
    private ImageView mTopLoadingView;
    private LottieAnimationView mLoadingAnimation;

    /**
     * Fixed speed text from the last bind. When non-null it overrides every value passed to
     * setNetSpeed; a bind whose speedText is null clears it, so live values show again.
     */
    private CharSequence mSpeedStr;

    public QMTDefaultLoadingTipView(@NonNull Context context) {
        super(context);
        init();
    }

    private void init() {
        View root = LayoutInflater.from(getContext()).inflate(R.layout.tipsmanager_loading,this);
        mNetSpeedText = root.findViewById(R.id.tipsmanager_loading_speed_text);
        mLoadingReminder = root.findViewById(R.id.tipsmanager_loading_loading_text);
        mLoadingAnimation = root.findViewById(R.id.tipsmanager_loading_progress);
        mTopLoadingView = root.findViewById(R.id.tipsmanager_loading_top_view);

        this.setLayoutParams(new Constraints.LayoutParams(Constraints.LayoutParams.WRAP_CONTENT,
                Constraints.LayoutParams.WRAP_CONTENT));
        //默认隐藏
        this.setVisibility(GONE);
    }

    public void bind(QMTLoadingTipInfo info) {
        // A null info leaves everything from the previous bind in place.
        if (info == null) {
            return;
        }

        //展示loadingText
        if( TextUtils.isEmpty(info.loadingText) ){
            mLoadingReminder.setVisibility(GONE);
        }else{
            mLoadingReminder.setText(info.loadingText);
            mLoadingReminder.setVisibility(VISIBLE);
        }

        // A null asset name keeps whatever animation the view already has.
        if (info.mLoadingLottieAssetName != null) {
            mLoadingAnimation.setAnimation(info.mLoadingLottieAssetName);
        }
        //是否展示loading动画
        if (info.isShowLoadingAnimation) {
            mLoadingAnimation.setVisibility(VISIBLE);
            mLoadingAnimation.playAnimation();
        } else {
            mLoadingAnimation.pauseAnimation();
            mLoadingAnimation.setVisibility(GONE);
        }

        //展示网速数据
        if (info.isShowSpeedView) {
            mNetSpeedText.setVisibility(VISIBLE);
        } else {
            mNetSpeedText.setVisibility(GONE);
        }


        if (info.topLoadingDrawable != null) {
            mTopLoadingView.setVisibility(VISIBLE);
            mTopLoadingView.setImageDrawable(info.topLoadingDrawable);
        } else {
            mTopLoadingView.setVisibility(GONE);
        }

        mSpeedStr = info.speedText;
    }

    /**
     * Stops and hides only the animation; the panel's own visibility and its other parts are left
     * as they are.
     */
    public void hide(){
        if( mLoadingAnimation != null ){
            mLoadingAnimation.pauseAnimation();
            mLoadingAnimation.setVisibility(GONE);
        }
    }

    public void hideSpeedText(){
        mNetSpeedText.setVisibility(GONE);
    }

    /**
     * 同步设置当前的网速显示状态.
     */
    public void setNetSpeed(CharSequence speed) {
        // Null becomes empty text so the equals check below cannot throw.
        if (speed == null) {
            speed = "";
        }
        //已经设置过文字就以设置过的为准.
        if (mSpeedStr != null) {
            speed = mSpeedStr;
        }
        //相同文案就不做重复同步处理了
        if (mNetSpeedText.getVisibility() == VISIBLE && !speed.equals(mNetSpeedText.getText())) {
            mNetSpeedText.setText(speed);
        }
    }
}
