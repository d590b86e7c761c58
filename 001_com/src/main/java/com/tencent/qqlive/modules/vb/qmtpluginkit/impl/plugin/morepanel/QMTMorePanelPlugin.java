/*
 * Runs the more panel. Its receiver calls onShowPanelEvent and onHidePanelEventWithSelection,
 * which create the panel view model lazily, set it VISIBLE or GONE, and on hide post a
 * RequestSetPanelVisibilityEvent. Every visibility change and every non-null data source also
 * pushes a padding of 0 to the view model, but only while the panel is visible. Between
 * didAttachToPlayer and didDetachFromPlayer it holds a back-click interceptor, so a back press
 * while the panel is open closes the panel instead of passing on.
 */
package com.tencent.qqlive.modules.vb.qmtpluginkit.impl.plugin.morepanel;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.qqlive.modules.vb.playerplugin.impl.VMTPlayerInfo;
import com.tencent.qqlive.modules.vb.qmtpluginkit.impl.plugin.visibility.event.RequestSetPanelVisibilityEvent;
import com.tencent.qqlive.modules.vb.vmtplayer.export.interceptor.IVMTIntentInterceptor;
import com.tencent.qqlive.modules.vb.vmtplayer.export.interceptor.IVMTIntentInterceptorCallback;
import com.tencent.qqlive.modules.vb.vmtplayer.export.plugin.VMTPluginReuseLevel;
import com.tencent.qqlive.modules.vb.vmtplayer.export.view.VMTBasePluginViewConfig;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePlugin;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePluginInfo;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePluginReceiver;
import com.tencent.qqlive.plugin.common.event.activity.RequestBackClickEvent;

/**
 * Description: 更多面板弹窗
 */
public class QMTMorePanelPlugin extends VMTBasePlugin<IMorePanelPluginDataSource, VMTBasePluginInfo, VMTBasePluginViewConfig> {

    private VMTPlayerInfo mPlayerInfo;
    private QMTMorePanelPluginViewModel mMorePanelPluginViewModel;

    // 显示弹窗
    private void showPanel() {
        updateVisibility(true);
    }

    // 隐藏弹窗
    public void onHidePanelEvent() {
        // Posts true in the visibility request, unlike onHidePanelEventWithSelection which posts
        // false, and leaves the view model registered.
        postEvent(new RequestSetPanelVisibilityEvent(true));
        updateVisibility(false);
    }

    /**
     * Hide path used for RequestQMTHideMorePanelEvent, which also unregisters the view model. The
     * null check lets it run before the panel was ever shown.
     */
    public void onHidePanelEventWithSelection() {
        postEvent(new RequestSetPanelVisibilityEvent(false));
        updateVisibility(false);
        if (mMorePanelPluginViewModel != null) {
            mMorePanelPluginViewModel.unregisterViewModel();
        }
    }

    @Override
    protected void onAttachedToPage() {
        super.onAttachedToPage();
        mPlayerInfo = mPlayerContext.getPlayerInfo();
    }

    /**
     * Reads the view model's visibility at the moment of the back press. If the panel was never
     * shown the view model is null and the event continues unchanged.
     */
    private final IVMTIntentInterceptor<RequestBackClickEvent> mBackClickInterceptor = new IVMTIntentInterceptor<RequestBackClickEvent>() {
        @Override
        public void process(@NonNull RequestBackClickEvent event, @NonNull IVMTIntentInterceptorCallback callback) {
            // 返回键点击事件拦截处理:若面板打开则优先关闭面板, 不往上(activity)分发
            if (mMorePanelPluginViewModel != null && mMorePanelPluginViewModel.getVisibility() == View.VISIBLE) {
                onHidePanelEvent();
                callback.onInterrupt(new Throwable("set more panel gone"));
            } else {
                callback.onContinue();
            }
        }
    };

    @Override
    protected void didAttachToPlayer() {
        super.didAttachToPlayer();
        // 往插件上下文添加返回键拦截器
        mPlayerContext.addInterceptor(this, mBackClickInterceptor);
    }

    @Override
    protected void didDetachFromPlayer() {
        // 先移除拦截器
        mPlayerContext.removeInterceptor(mBackClickInterceptor);
        super.didDetachFromPlayer();
    }

    public void onShowPanelEvent() {
        if (mMorePanelPluginViewModel == null) {
            // Created only on the first show and kept afterwards. Its click listener routes a
            // blank-area tap to onHidePanelEvent, the same path the back key takes.
            mMorePanelPluginViewModel = new QMTMorePanelPluginViewModel(this, (View v) -> onHidePanelEvent());
        }
        showPanel();
    }

    @Nullable
    @Override
    public VMTBasePluginInfo getSharedInfo() {
        return null;
    }

    public QMTMorePanelPluginViewModel getMorePanelPluginViewModel() {
        return mMorePanelPluginViewModel;
    }

    @NonNull
    @Override
    protected VMTPluginReuseLevel getReuseLevel() {
        return VMTPluginReuseLevel.HIGH;
    }

    @Override
    protected Class<? extends VMTBasePluginReceiver<? extends VMTBasePlugin<?, ?, ?>>> getDefaultReceiverType() {
        return QMTMorePanelPluginReceiver.class;
    }

    @Override
    protected void onDataSourceChanged(IMorePanelPluginDataSource dataSource) {
        super.onDataSourceChanged(dataSource);
        // A null data source leaves the current padding untouched.
        if (dataSource == null) {
            return;
        }
        supportNotchDisplay();
    }

    public void updateVisibility(boolean isShow) {
        // False gives GONE. The padding step runs after the visibility change, so a hide skips it
        // and a show applies it.
        int visibility = isShow ? View.VISIBLE : View.GONE;
        if (mMorePanelPluginViewModel != null) {
            mMorePanelPluginViewModel.setVisibility(visibility);
        }
        supportNotchDisplay();
    }

    /**
     * Passes only when a data source is set and the view model exists and is VISIBLE. It always
     * sends 0, which the bound view turns into padding: for example, left 24 and right 24 become 0
     * and 0 in the base view.
     */
    protected void supportNotchDisplay() {
        if (mDataSource == null) {
            return;
        }
        if (mMorePanelPluginViewModel == null) {
            return;
        }
        if (mMorePanelPluginViewModel.getVisibility() != View.VISIBLE) {
            return;
        }
        mMorePanelPluginViewModel.supportNotchDisplay(0);
    }
}
