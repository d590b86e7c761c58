/*
 * Records which loading tip, error tip and toasts are showing, and the managers keep it up to date
 * while other code reads it through the public checks. Loading and error each hold at most one of
 * two forms, a custom IQMTStateTip or a default info object. Each onShowing overload sets its own
 * form and clears the other, and the hidden calls clear both, so the isShowing checks are true
 * while either form is set. Toasts are kept in a list in the order they were added.
 */
package com.tencent.qqlive.plugin.tipsmanager;

import android.view.View;

import androidx.annotation.NonNull;

import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePluginInfo;
import com.tencent.qqlive.plugin.tipsmanager.statetip.IQMTStateTip;
import com.tencent.qqlive.plugin.tipsmanager.statetip.QMTErrorTipInfo;
import com.tencent.qqlive.plugin.tipsmanager.statetip.QMTLoadingTipInfo;
import com.tencent.qqlive.plugin.tipsmanager.toasttip.IQMTToastTip;

import java.util.ArrayList;
import java.util.List;

public class QMTTipsManagerPluginInfo extends VMTBasePluginInfo {

    IQMTStateTip mShowingLoading;
    QMTLoadingTipInfo mShowingDefaultLoading;

    IQMTStateTip mShowingError;
    QMTErrorTipInfo mShowingDefaultError;

    /**
     * getShowingToastTips returns this list itself, so callers see, and can change, the live
     * contents.
     */
    List<IQMTToastTip> mShowingToastTips = new ArrayList<>();

    public boolean isShowingLoading() {
        return mShowingLoading != null || mShowingDefaultLoading != null;
    }

    public boolean isShowingError() {
        return mShowingError != null || mShowingDefaultError != null;
    }

    public List<IQMTToastTip> getShowingToastTips() {
        return mShowingToastTips;
    }

    /**
     * A null tip asks whether any toast is showing, and otherwise membership is tested with
     * equals.
     */
    public boolean isToastTipShowing(IQMTToastTip toastTip) {
        if (toastTip == null) {
            return this.mShowingToastTips.size() > 0;
        } else {
            return this.mShowingToastTips.contains(toastTip);
        }
    }

    /**
     * Matched by view identity; the first match wins, and null comes back when none matches.
     */
    IQMTToastTip getToastTip(View view) {
        for (IQMTToastTip toastTip : mShowingToastTips) {
            if (toastTip.getView() == view) {
                return toastTip;
            }
        }
        return null;
    }

    void addToastTip(@NonNull IQMTToastTip toastTip) {
        mShowingToastTips.add(toastTip);
    }

    void removeToastTip(@NonNull IQMTToastTip toastTip) {
        // Removes only the first occurrence, so a tip added twice needs two removals.
        mShowingToastTips.remove(toastTip);
    }

    void onErrorShowing(IQMTStateTip errorUISetting) {
        this.mShowingError = errorUISetting;
        this.mShowingDefaultError = null;
    }

    void onErrorShowing(QMTErrorTipInfo defaultErrorUISetting) {
        this.mShowingDefaultError = defaultErrorUISetting;
        this.mShowingError = null;
    }

    void onErrorHidden() {
        this.mShowingError = null;
        this.mShowingDefaultError = null;
    }

    boolean isErrorShowing(IQMTStateTip errorUISetting) {
        // Identity comparison, not equals, and a null argument always gives false.
        return this.mShowingError != null && this.mShowingError == errorUISetting;
    }

    boolean isErrorShowing(QMTErrorTipInfo defaultErrorUISetting) {
        return this.mShowingDefaultError != null && this.mShowingDefaultError == defaultErrorUISetting;
    }

    void onLoadingShowing(IQMTStateTip loadingUITip) {
        this.mShowingLoading = loadingUITip;
        this.mShowingDefaultLoading = null;
    }

    void onLoadingShowing(QMTLoadingTipInfo defaultLoadingUISetting) {
        this.mShowingDefaultLoading = defaultLoadingUISetting;
        this.mShowingLoading = null;
    }

    void onLoadingHidden() {
        this.mShowingLoading = null;
        this.mShowingDefaultLoading = null;
    }

    boolean isLoadingShowing(IQMTStateTip loadingUIInfo) {
        return this.mShowingLoading != null && this.mShowingLoading == loadingUIInfo;
    }

    /**
     * Same identity rule as the error checks: the default loading info must be the very object
     * recorded.
     */
    boolean isLoadingShowing(QMTLoadingTipInfo defaultLoadingUISetting) {
        return this.mShowingDefaultLoading != null && this.mShowingDefaultLoading == defaultLoadingUISetting;
    }
}
