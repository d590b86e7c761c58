package com.tencent.qqlive.plugin.tipsmanager;

/**
 * 提示显示状态变化回调；tip 为变化的提示（IQMTStateTip、IQMTToastTip 或默认提示的 TipInfo），
 * visibility 为 View.VISIBLE 或 View.GONE
 */
public interface OnQMTTipVisibilityChangedListener {
    void onTipVisibilityChanged(Object tip, int visibility);
}
