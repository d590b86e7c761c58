/*
 * Shows an error panel with a title, a reason and up to two buttons, all driven by a
 * QMTErrorTipInfo. bind first detaches the info bound before, then attaches each part of the new
 * info to its TextView, which sets that view's text and visibility. Only after that does it adjust
 * the button spacing and the background, because both depend on the visibility just set. The view
 * starts hidden and swallows clicks; showing it is left to the caller.
 */
package com.tencent.qqlive.plugin.tipsmanager.statetip;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.util.DisplayUtils;

import com.tencent.qqlive.plugin.tipsmanager.R;

public class QMTDefaultErrorTipView extends ConstraintLayout {

    private QMTErrorTipInfo mBindedErrorInfo;

    private TextView mErrorTitle;
    private TextView mErrorReason;
    private TextView mErrorButton;
    private TextView mRetryButton;
    /**
     * Gap in pixels placed at the end of the error button when both buttons show; 15dp is
     * converted once for this context.
     */
    private final int mButtonInterval;

    public QMTDefaultErrorTipView(@NonNull Context context) {
        super(context);
        mButtonInterval = DisplayUtils.dpToPx(context, 15);
        init();
    }

    private void init(){
        View root = LayoutInflater.from(getContext()).inflate(R.layout.tipsmanager_error,this);
        mErrorTitle = root.findViewById(R.id.tipsmanager_tips_error);
        mErrorReason = root.findViewById(R.id.tipsmanager_error_reason);
        mErrorButton = root.findViewById(R.id.tipsmanager_tips_error_button);
        mRetryButton = root.findViewById(R.id.tipsmanager_tips_error_retry_button);
        //消耗点击事件，不再往下传递
        this.setClickable(true);
        this.setVisibility(GONE);
    }

    public void bind(@NonNull QMTErrorTipInfo info){
        //保证当前一份数据.
        unbind();
        //绑定数据
        bindData(info);
        //特殊UI处理部分
        {
            ConstraintLayout.LayoutParams layoutParams =
                    (ConstraintLayout.LayoutParams) mErrorButton.getLayoutParams();
            // This must run after bindData, which decides visibility. When both buttons are
            // visible the error button gets a 15dp end margin; otherwise the margin is zero, so a
            // lone button has no gap.
            if( mErrorButton.getVisibility() == VISIBLE && mRetryButton.getVisibility() == VISIBLE ){
                layoutParams.setMarginEnd(mButtonInterval);
            }else{
                layoutParams.setMarginEnd(0);
            }
        }
        //背景UI处理部分
        {
            Drawable drawable = info.errorPanelBg;
            if( drawable != null ){
                setBackground(drawable);
            }else{
                setBackgroundResource(R.drawable.rectangle_black_bg);
            }
        }
    }

    void bindData(QMTErrorTipInfo info){
        mBindedErrorInfo = info;
        bindViewToInfo(mBindedErrorInfo.title,mErrorTitle);
        bindViewToInfo(mBindedErrorInfo.reason,mErrorReason);
        bindViewToInfo(mBindedErrorInfo.errorButton,mErrorButton);
        bindViewToInfo(mBindedErrorInfo.retryButton,mRetryButton);
    }

    /**
     * Attaching null clears each part's view link, but the TextViews keep their visibility until
     * the next bindData sets it.
     */
    void unbind(){
        if( mBindedErrorInfo != null ){
            bindViewToInfo(mBindedErrorInfo.title,null);
            bindViewToInfo(mBindedErrorInfo.reason,null);
            bindViewToInfo(mBindedErrorInfo.errorButton,null);
            bindViewToInfo(mBindedErrorInfo.retryButton,null);
        }
    }

    /**
     * A missing part hides its view. When the part is missing and the view is also null, nothing
     * happens.
     */
    void bindViewToInfo(QMTErrorTipInfo.BaseViewInfo<TextView> viewInfo,TextView view){
        if( viewInfo != null ){
            viewInfo.attachView(view);
        }else if( view != null ){
            view.setVisibility(GONE);
        }
    }
}
