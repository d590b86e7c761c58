/*
 * Coordinates loading, error and toast tips on the player. Attaching to a page creates the tips
 * view model and the toast and state-tip managers, and all of them share one
 * QMTTipsManagerPluginInfo recording what is showing. Detaching from the page hides everything and
 * drops them, so the manager-backed entry points check for null and do nothing while detached. The
 * shared info lives from onCreated until didDetachFromPlayer. Loading requests either post an
 * event or show directly, filling in a default tip from the event's moment when none is given, and
 * the optional receiver supplies titles and buffering state and can block loading.
 */
package com.tencent.qqlive.plugin.tipsmanager;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.qqlive.modules.vb.playerplugin.impl.event.core.intent.RequestPlayEvent;
import com.tencent.qqlive.modules.vb.vmtplayer.export.plugin.VMTPluginReuseLevel;
import com.tencent.qqlive.modules.vb.vmtplayer.export.view.VMTBasePluginViewConfig;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePlugin;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePluginReceiver;
import com.tencent.qqlive.plugin.tipsmanager.event.RequestQMTShowErrorEvent;
import com.tencent.qqlive.plugin.tipsmanager.event.RequestQMTShowLoadingEvent;
import com.tencent.qqlive.plugin.tipsmanager.statetip.IQMTStateTip;
import com.tencent.qqlive.plugin.tipsmanager.statetip.QMTErrorTipInfo;
import com.tencent.qqlive.plugin.tipsmanager.statetip.QMTLoadingTipInfo;
import com.tencent.qqlive.plugin.tipsmanager.toasttip.IQMTToastTip;

import java.util.List;

import app.util.ConnectivityHelper;
import app.util.ObserverRegistry;

public class QMTTipsManagerPlugin extends VMTBasePlugin<IQMTTipsPluginDataSource,
        QMTTipsManagerPluginInfo,
        VMTBasePluginViewConfig> implements ObserverRegistry.Listener {

    /**
     * The view model and both managers are non-null only between onAttachedToPage and
     * onDetachedFromPage.
     */
    private QMTTipsVM mTipsVM;
    private ToastManager mToastManager;
    private StateTipsManager mStateTipsManager;
    private QMTTipsManagerPluginInfo mPluginInfo;
    /**
     * Optional, set from outside, and every use here checks it for null.
     */
    private ITipsManagerPluginReceiver mReceiver;

    /**
     * BUFFERING gets an empty title with animation and speed view, and START_LOAD_VIDEO gets the
     * receiver's title, or an empty one when there is no receiver, with no speed view. Any other
     * moment returns null, leaving the caller without a default.
     */
    private QMTLoadingTipInfo createDefaultLoadingTip(RequestQMTShowLoadingEvent event) {
        if (event.mEventMoment == RequestQMTShowLoadingEvent.Moment.BUFFERING) {
            return new QMTLoadingTipInfo("").setIsShowLoadingAnimation(true).setIsShowSpeedView(true);
        } else if (event.mEventMoment == RequestQMTShowLoadingEvent.Moment.START_LOAD_VIDEO) {
            String title = mReceiver == null ? "" : mReceiver.getLoadingInfo(mPlayerContext.getPlayerInfo(), mDataSource);
            return new QMTLoadingTipInfo(title).setIsShowLoadingAnimation(true).setIsShowSpeedView(false);
        }
        return null;
    }

    @Override
    protected void onCreated() {
        super.onCreated();
        mPluginInfo = new QMTTipsManagerPluginInfo();
    }

    @Override
    protected void onAttachedToPage() {
        super.onAttachedToPage();
        mTipsVM = new QMTTipsVM(this);
        mTipsVM.setVisibility(View.VISIBLE);
        mToastManager = new ToastManager(mPlayerContext, mTipsVM, mPluginInfo);
        mStateTipsManager = new StateTipsManager(this, mTipsVM, mPluginInfo);
        // The listener is registered only while attached to a page and is removed first on detach.
        ObserverRegistry.addListener(this);
    }

    @Override
    protected void onDetachedFromPage() {
        super.onDetachedFromPage();
        ObserverRegistry.removeListener(this);
        // Tips are hidden before the managers are nulled, because these calls go through the
        // managers and would do nothing once they are gone.
        hideStateTips();
        hideShowingToasts();
        // mTipsVM is used unchecked here, so this relies on onAttachedToPage having run first.
        mTipsVM.setVisibility(View.GONE);
        mTipsVM.unregisterViewModel();
        mToastManager = null;
        mStateTipsManager = null;
        mTipsVM = null;
    }

    @Override
    protected void didDetachFromPlayer() {
        super.didDetachFromPlayer();
        // The shared info outlives the page detach, and getSharedInfo returns null from here on.
        mPluginInfo = null;
    }

    @NonNull
    @Override
    protected VMTPluginReuseLevel getReuseLevel() {
        return VMTPluginReuseLevel.HIGH;
    }

    @Override
    protected Class<? extends VMTBasePluginReceiver<? extends VMTBasePlugin<?, ?, ?>>> getDefaultReceiverType() {
        return QMTTipsManagerPluginReceiver.class;
    }

    /**
     * Goes out as an event on the bus rather than calling showError directly.
     */
    public void requestShowError(Object obj) {
        postEvent(new RequestQMTShowErrorEvent(obj));
    }

    public void showToast(IQMTToastTip toastTip) {
        if (mToastManager != null) {
            mToastManager.showToast(toastTip);
        }
    }

    public void showError(IQMTStateTip errorUISetting, QMTErrorTipInfo defaultErrorUISetting) {
        if (mStateTipsManager != null) {
            mStateTipsManager.showError(errorUISetting, defaultErrorUISetting);
        }
    }

    public void hideError(IQMTStateTip errorUISetting, QMTErrorTipInfo defaultErrorUISetting) {
        if (mStateTipsManager != null) {
            // When neither setting is given, whatever error is current is hidden, and otherwise
            // the given settings are passed on to the manager.
            if (defaultErrorUISetting != null || errorUISetting != null) {
                mStateTipsManager.hideError(errorUISetting, defaultErrorUISetting);
            } else {
                mStateTipsManager.hideCurrentError();
            }
        }
    }

    public void showLoading(RequestQMTShowLoadingEvent event) {
        // Skipped for a null event, when the receiver says loading cannot show, or while an ad is
        // playing.
        if (event == null || (mReceiver != null && mReceiver.isCannotShowLoading()) || mPlayerContext.getPlayerInfo().isADPlaying()) {
            return;
        }
        IQMTStateTip loadingUISetting = event.getTip();
        QMTLoadingTipInfo defaultLoadingUISetting = event.getDefaultLoadingUISetting();

        if (mStateTipsManager != null) {
            // A default is built only when the event carries neither tip. For example, a BUFFERING
            // event with no tips shows an empty-title tip with animation and speed view.
            if (loadingUISetting == null && defaultLoadingUISetting == null) {
                defaultLoadingUISetting = createDefaultLoadingTip(event);
            }
            mStateTipsManager.showLoading(loadingUISetting, defaultLoadingUISetting);
        }
    }

    public void delayShowLoading(long loadingDelayTime) {
        // A zero or negative delay is ignored.
        if (mStateTipsManager != null && loadingDelayTime > 0) {
            mStateTipsManager.delayOnShowLoading(loadingDelayTime);
        }
    }

    public void hideStateTips() {
        if (mStateTipsManager != null) {
            mStateTipsManager.hideStateTips();
        }
    }

    public void hideCurrentErrorTips() {
        if (mStateTipsManager != null) {
            mStateTipsManager.hideCurrentError();
        }
    }


    public void updateLoadingSpeed() {
        if (mStateTipsManager == null) {
            return;
        }

        // Speed is refreshed only while a custom or default loading tip is recorded as showing.
        if (mPluginInfo.isShowingLoading()) {
            mStateTipsManager.updateSpeed(mPlayerContext.getPlayerInfo());
        }
    }

    public void requestShowLoading(RequestQMTShowLoadingEvent.Moment moment) {
        // A BUFFERING request while loading already shows is dropped, and every other moment
        // always posts.
        if (moment == RequestQMTShowLoadingEvent.Moment.BUFFERING && mPluginInfo.isShowingLoading()) {
            return;
        }

        RequestQMTShowLoadingEvent event = new RequestQMTShowLoadingEvent(moment);
        // The default is built now, so a START_LOAD_VIDEO title reflects the receiver and data
        // source at request time.
        event.setDefaultLoadingUISetting(createDefaultLoadingTip(event));
        postEvent(event);
    }

    public void setSmallScreen(boolean isSmallScreen) {
        if (mToastManager != null) {
            mToastManager.setSmallScreen(isSmallScreen);
        }
    }

    public void hideShowingToasts() {
        if (mToastManager != null) {
            mToastManager.hideShowingToasts(true);
        }
    }

    public void hideToasts(List<IQMTToastTip> toasts) {
        // A null or empty list means every showing toast is hidden.
        if (toasts == null || toasts.size() == 0) {
            hideShowingToasts();
        } else if (mToastManager != null) {
            mToastManager.hideToasts(toasts, true);
        }
    }

    public void onSwitchFront() {
        // Only a default error is considered. When it allows auto retry after returning to the
        // front and the network is connected, a play request is posted.
        if (mPluginInfo != null && mPluginInfo.mShowingDefaultError != null) {
            if (ConnectivityHelper.isConnected() && mPluginInfo.mShowingDefaultError.enableAutoRetryAfterSwitchToFront) {
                postEvent(new RequestPlayEvent());
            }
        }
    }

    public void onSwitchBackground() {
        if (mToastManager != null) {
            // Going to the background hides toasts but leaves loading and error tips in place.
            mToastManager.hideShowingToasts(true);
        }
    }

    public void setReceiver(ITipsManagerPluginReceiver receiver) {
        this.mReceiver = receiver;
    }

    boolean isPlayerBuffering() {
        // The receiver is cleared on detach, while a delayed loading show may still ask.
        return mReceiver != null && mReceiver.isPlayerBuffering();
    }

    @Nullable
    @Override
    public QMTTipsManagerPluginInfo getSharedInfo() {
        // Null before onCreated and after didDetachFromPlayer.
        return mPluginInfo;
    }

    Context getAppContext() {
        return mPlayerContext.getAppContext();
    }
}
