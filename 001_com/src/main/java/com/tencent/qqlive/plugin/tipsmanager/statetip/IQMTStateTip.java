package com.tencent.qqlive.plugin.tipsmanager.statetip;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.tencent.qqlive.plugin.tipsmanager.OnQMTTipVisibilityChangedListener;

/**
 * 状态提示.
 */
public interface IQMTStateTip {
    /**
     * 获取提示的ui view
     */
    View getView();

    /**
     * 获取当前view的布局参数.
     */
    ConstraintLayout.LayoutParams getLayoutParam();

    /**
     * 获取当前view的显示状态变化监听器.
     */
    OnQMTTipVisibilityChangedListener getVisibilityChangedListener();
}
