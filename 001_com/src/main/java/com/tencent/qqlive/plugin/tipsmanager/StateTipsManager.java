/*
 * Manages one error tip and one loading tip on the tips view model. Each is either a
 * caller-supplied IQMTStateTip view or a default view, built on first use and bound to an info
 * object. Showing one kind hides the other only when the show succeeds, and the plugin info
 * records which tip is showing so later hides target it. In delay mode, loading requests are
 * stored instead of shown, and after the delay a main-thread runnable shows the stored request
 * only if the player is still buffering. A tip's visibility listener is called with VISIBLE or
 * GONE as it goes on or off.
 */
package com.tencent.qqlive.plugin.tipsmanager;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.annotation.NonNull;

import com.tencent.qqlive.modules.vb.playerplugin.impl.VMTPlayerInfo;
import com.tencent.qqlive.modules.vb.playerplugin.impl.VMTVideoInfo;
import com.tencent.qqlive.modules.vb.playerplugin.impl.utils.VMTVideoInfoUtils;
import com.tencent.qqlive.plugin.tipsmanager.statetip.IQMTStateTip;
import com.tencent.qqlive.plugin.tipsmanager.statetip.QMTDefaultErrorTipView;
import com.tencent.qqlive.plugin.tipsmanager.statetip.QMTDefaultLoadingTipView;
import com.tencent.qqlive.plugin.tipsmanager.statetip.QMTErrorTipInfo;
import com.tencent.qqlive.plugin.tipsmanager.statetip.QMTLoadingTipInfo;

/**
 * 各类tips管理类，包括错误，加载等各类的展示，隐藏
 */
public class StateTipsManager {
    private final QMTTipsVM mTipsVM;
    private final QMTTipsManagerPluginInfo mPluginInfo;
    private final QMTTipsManagerPlugin mPlugin;
    /**
     * Default views are created on first use and then reused, bound again to each new info object.
     */
    private QMTDefaultErrorTipView mDErrorTipView;
    private QMTDefaultLoadingTipView mDLoadingTipView;

    /**
     * True from delayOnShowLoading until its posted runnable runs; while true, showLoading stores
     * the request instead of showing it.
     */
    private boolean mIsDelayLoading = false;
    /**
     * Bound to the main looper, so the delayed runnable runs on the main thread alongside the view
     * changes.
     */
    private final Handler mDelayHandler = new Handler(Looper.getMainLooper());
    /**
     * The loading request stored during a delay, or the loading that was showing when the delay
     * began. It is cleared when hideLoading is called for the same tip or by hideCurrentLoading.
     */
    private IQMTStateTip mDelayedUserLoading;
    private QMTLoadingTipInfo mDelayedDefaultLoading;


    protected StateTipsManager(QMTTipsManagerPlugin plugin, QMTTipsVM tipsVM, QMTTipsManagerPluginInfo pluginInfo) {
        mTipsVM = tipsVM;
        mPluginInfo = pluginInfo;
        mPlugin = plugin;
    }

    /**
     * 是否隐藏网速显示，下载的视频和本地视频没有网速显示
     */
    private boolean isNeedHideSpeed() {
        // With no current video info, the speed text is kept.
        VMTVideoInfo videoInfo = mPlugin.getPlayerInfo().getCurrentVideoInfo();
        if (videoInfo != null) {
            if (VMTVideoInfoUtils.isOffLine(videoInfo) || VMTVideoInfoUtils.isLocalVideo(videoInfo)) {
                return true;
            }
        }
        return false;
    }

    protected void showError(IQMTStateTip tip, QMTErrorTipInfo tipInfo) {
        boolean isSuccess = false;
        // While the plugin info reports an error showing, a new error request is dropped rather
        // than replacing it.
        if (mPluginInfo.isShowingError()) {
            return;
        }
        // A user tip with a view takes priority over the default info. If both are null, or adding
        // fails, nothing is shown and the loading stays.
        if (tip != null && tip.getView() != null) {
            isSuccess = showUserErrorUI(tip);
        } else if (tipInfo != null) {
            isSuccess = showDefaultErrorUI(tipInfo);
        }
        if (isSuccess) {
            hideLoading(mPluginInfo.mShowingLoading, mPluginInfo.mShowingDefaultLoading);
        }
    }

    protected void hideError(IQMTStateTip tip, QMTErrorTipInfo tipInfo) {
        // Hides only a tip or info that the plugin info reports as the showing error; anything
        // else passed in is ignored.
        if (mPluginInfo.isErrorShowing(tip)) {
            hideUserErrorUI(tip);
        } else if (mPluginInfo.isErrorShowing(tipInfo)) {
            hideDefaultErrorUI(tipInfo);
        }
    }

    protected void showLoading(IQMTStateTip tip, QMTLoadingTipInfo tipInfo) {
        // During a delay, each request replaces the previous stored one, so the delayed runnable
        // shows only the latest.
        if (mIsDelayLoading) {
            mDelayedUserLoading = tip;
            mDelayedDefaultLoading = tipInfo;
            return;
        }

        //vmtplayer如果在广告播放，此时缓冲不显示loading
        boolean isInAdPlay = mPlugin.getPlayerInfo().isADPlaying();
        // During ad playback the request is dropped, not stored for later.
        if (isInAdPlay) {
            return;
        }

        boolean isSuccess = false;
        // 优先显示用户tip，如果用户tip为null或者为空，再显示默认tip
        if (tip != null && tip.getView() != null) {
            isSuccess = showUserLoadingUI(tip);
        } else if (tipInfo != null) {
            isSuccess = showDefaultLoadingUI(tipInfo);
            // mDLoadingTipView was just created by showDefaultLoadingUI, so it is non-null here.
            // Offline and local videos get the speed text hidden after binding.
            if (isNeedHideSpeed()) {
                mDLoadingTipView.hideSpeedText();
            }
        }
        if (isSuccess) {
            hideError(mPluginInfo.mShowingError, mPluginInfo.mShowingDefaultError);
        }
    }

    public void hideLoading(IQMTStateTip tip, QMTLoadingTipInfo tipInfo) {
        if (mPluginInfo.isLoadingShowing(tip)) {
            hideUserLoadingUI(tip);
        } else if (mPluginInfo.isLoadingShowing(tipInfo)) {
            hideDefaultLoadingUI(tipInfo);
        }
        // Clears a stored request for the tip being hidden, so the delayed runnable does not show
        // a loading that was explicitly hidden.
        if (mDelayedUserLoading == tip) {
            mDelayedUserLoading = null;
        }
        if (mDelayedDefaultLoading == tipInfo) {
            mDelayedDefaultLoading = null;
        }
    }

    protected void hideCurrentError() {
        hideError(mPluginInfo.mShowingError, mPluginInfo.mShowingDefaultError);
    }

    protected void hideCurrentLoading() {
        hideLoading(mPluginInfo.mShowingLoading, mPluginInfo.mShowingDefaultLoading);
        // Unlike hideLoading, this clears both stored requests whatever they are.
        mDelayedUserLoading = null;
        mDelayedDefaultLoading = null;
    }

    protected void hideStateTips() {
        hideCurrentError();
        hideCurrentLoading();
    }

    protected void delayOnShowLoading(long delayTime) {
        // The example below traces a 500 ms delay while a default loading shows. Any pending
        // delayed runnable is cancelled, and the showing loading is hidden but its info is stored.
        // After 500 ms the flag clears, and if the plugin reports buffering the stored info is
        // shown again; otherwise it stays stored.
        mDelayHandler.removeCallbacksAndMessages(null);
        mIsDelayLoading = true;
        mDelayedDefaultLoading = null;
        mDelayedUserLoading = null;
        if (mPluginInfo.isShowingLoading()) {
            IQMTStateTip userLoading = mPluginInfo.mShowingLoading;
            QMTLoadingTipInfo defaultLoading = mPluginInfo.mShowingDefaultLoading;
            // hideCurrentLoading nulls the stored fields, so the values read into locals
            // beforehand are written back afterwards.
            hideCurrentLoading();
            mDelayedUserLoading = userLoading;
            mDelayedDefaultLoading = defaultLoading;
        }
        mDelayHandler.postDelayed(() -> {
            mIsDelayLoading = false;
            if (mPlugin.isPlayerBuffering()) {
                showLoading(mDelayedUserLoading, mDelayedDefaultLoading);
            }
        }, delayTime);
    }


    protected boolean showUserLoadingUI(IQMTStateTip tip) {
        if (showUserTipUI(tip)) {
            mPluginInfo.onLoadingShowing(tip);
            return true;
        }
        return false;
    }

    protected boolean showDefaultLoadingUI(QMTLoadingTipInfo tipInfo) {
        if (mDLoadingTipView == null) {
            mDLoadingTipView = new QMTDefaultLoadingTipView(mPlugin.getAppContext());
        }
        mDLoadingTipView.bind(tipInfo);
        mDLoadingTipView
                .setLayoutParams(QMTTipsLayoutParamHelper.centerLayoutParam());
        // State is recorded and the listener told only when addView returns true. It returns false
        // for a view already listed.
        if (mTipsVM.addView(mDLoadingTipView)) {
            // The default info is recorded and its listener called only when the view was newly
            // added.
            mPluginInfo.onLoadingShowing(tipInfo);
            if (tipInfo.onVisibilityChangedListener != null) {
                tipInfo.onVisibilityChangedListener.onTipVisibilityChanged(tipInfo, View.VISIBLE);
            }
            return true;
        }
        return false;
    }

    protected void hideUserLoadingUI(IQMTStateTip tip) {
        mTipsVM.removeView(tip.getView());
        mPluginInfo.onLoadingHidden();
        if (tip.getVisibilityChangedListener() != null) {
            tip.getVisibilityChangedListener().onTipVisibilityChanged(tip, View.GONE);
        }
    }

    protected void hideDefaultLoadingUI(@NonNull QMTLoadingTipInfo tipInfo) {
        mTipsVM.removeView(mDLoadingTipView);
        mPluginInfo.onLoadingHidden();
        if (tipInfo.onVisibilityChangedListener != null) {
            tipInfo.onVisibilityChangedListener.onTipVisibilityChanged(tipInfo, View.GONE);
            mDLoadingTipView.hide();
        }
    }

    protected boolean showUserErrorUI(IQMTStateTip tip) {
        if (showUserTipUI(tip)) {
            mPluginInfo.onErrorShowing(tip);
            return true;
        }
        return false;
    }

    protected void hideUserErrorUI(IQMTStateTip tip) {
        mTipsVM.removeView(tip.getView());
        mPluginInfo.onErrorHidden();
        if (tip.getVisibilityChangedListener() != null) {
            tip.getVisibilityChangedListener().onTipVisibilityChanged(tip, View.GONE);
        }
    }

    protected boolean showDefaultErrorUI(QMTErrorTipInfo tipInfo) {
        if (mDErrorTipView == null) {
            mDErrorTipView = new QMTDefaultErrorTipView(mPlugin.getAppContext());
        }
        mDErrorTipView.bind(tipInfo);
        mDErrorTipView
                .setLayoutParams(QMTTipsLayoutParamHelper.fullScreenLayoutParam());
        if (mTipsVM.addView(mDErrorTipView)) {
            //默认错误提示置于z轴最高层级
            mDErrorTipView.setZ(Integer.MAX_VALUE / 1.f);
            mPluginInfo.onErrorShowing(tipInfo);
            if (tipInfo.onVisibilityChangedListener != null) {
                tipInfo.onVisibilityChangedListener.onTipVisibilityChanged(tipInfo, View.VISIBLE);
            }
            return true;
        }
        return false;
    }

    protected void hideDefaultErrorUI(QMTErrorTipInfo tipInfo) {
        mTipsVM.removeView(mDErrorTipView);
        mPluginInfo.onErrorHidden();
        if (tipInfo.onVisibilityChangedListener != null) {
            tipInfo.onVisibilityChangedListener.onTipVisibilityChanged(tipInfo, View.GONE);
        }
    }

    protected boolean showUserTipUI(IQMTStateTip tip) {
        // Layout params supplied with the tip override the view's own; if neither exists, centered
        // params are used.
        if (tip.getLayoutParam() != null) {
            tip.getView().setLayoutParams(tip.getLayoutParam());
        }
        if (tip.getView().getLayoutParams() == null) {
            tip.getView().setLayoutParams(QMTTipsLayoutParamHelper.centerLayoutParam());
        }
        // addView returns false for a view already listed; the listener is then not called, and
        // the show is not recorded.
        if (mTipsVM.addView(tip.getView())) {
            if (tip.getVisibilityChangedListener() != null) {
                tip.getVisibilityChangedListener().onTipVisibilityChanged(tip, View.VISIBLE);
            }
            return true;
        }
        return false;
    }


    protected void updateSpeed(VMTPlayerInfo vmtPlayerInfo) {
        // Only the default loading view gets speed updates, and only while it is VISIBLE; user
        // loading tips never receive them.
        if (mDLoadingTipView != null && mDLoadingTipView.getVisibility() == View.VISIBLE) {
            mDLoadingTipView.setNetSpeed(vmtPlayerInfo.getDownloadSpeed());
        }
    }

}
