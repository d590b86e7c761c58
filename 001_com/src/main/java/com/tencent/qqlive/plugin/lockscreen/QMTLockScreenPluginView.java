/*
 * Container view for the lock screen. It inflates the root layout once and, on binding, copies the
 * view model's listeners onto the root and observes its padding. It installs the unlock-icon and
 * progress-bar components by swapping their views into the view stubs of the layout. Unbinding
 * removes the padding observer and clears both listeners.
 */
package com.tencent.qqlive.plugin.lockscreen;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.qqlive.modules.vb.vmtplayer.impl.utils.OnDataChangedObserver;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.view.VMTBaseContainerView;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.view.VMTBaseUIComponentViewModel;
import com.tencent.qqlive.plugin.common.ViewStubUtils;
import com.tencent.qqlive.plugin.lockscreen.component.process.QMTLockProcessBarComponentVM;
import com.tencent.qqlive.plugin.lockscreen.component.unlock.QMTUnLockIconComponentVM;
import com.tencent.qqlive.plugin.lockscreen.mask.OnDispatchTouchEventListener;
import com.tencent.qqlive.plugin.lockscreen.mask.QMTPlayerLockScreenRootView;

import java.util.Arrays;
import java.util.List;

public class QMTLockScreenPluginView extends VMTBaseContainerView<QMTLockScreenPluginVM> {
    private QMTLockScreenPluginVM mLockScreenPluginVM;

    private final OnDataChangedObserver<Integer> mPaddingHorizonObserver = this::supportNotchDisplay;

    /**
     * Listeners are set only when the root is a QMTPlayerLockScreenRootView; for any other root
     * this does nothing.
     */
    private void setRootViewListener(@Nullable View.OnClickListener clickListener,
                                     OnDispatchTouchEventListener touchEventListener) {
        View view = getView();
        if (!(view instanceof QMTPlayerLockScreenRootView)) {
            return;
        }

        QMTPlayerLockScreenRootView rootView = (QMTPlayerLockScreenRootView) view;
        rootView.setOnClickListener(clickListener);
        rootView.setDispatchTouchEventListener(touchEventListener);
    }

    private void supportNotchDisplay(@Nullable Integer oldValue, @Nullable Integer newValue) {
        View rootView = getView();
        if (rootView == null) {
            return;
        }
        // A null padding counts as 0. For example, a value of 40 on a root padded 0 on both sides
        // becomes setPadding(40, top, 40, bottom), with top and bottom kept.
        final int padding = newValue == null ? 0 : newValue;
        final int paddingLeft = rootView.getPaddingLeft(), paddingRight = rootView.getPaddingRight();
        // If both sides already have the target padding, it returns early and no new padding is
        // set.
        if (paddingLeft == padding && paddingRight == padding) {
            return;
        }

        rootView.setPadding(padding, rootView.getPaddingTop(), padding, rootView.getPaddingBottom());
    }

    @Override
    public List<Class<? extends VMTBaseUIComponentViewModel>> getSupportedUIComponentVMs() {
        return Arrays.asList(QMTUnLockIconComponentVM.class,
                QMTLockProcessBarComponentVM.class);
    }

    @Override
    public boolean onInstallUIComponent(VMTBaseUIComponentViewModel componentVM) {
        View rootView = getView();
        if (rootView == null) {
            return false;
        }

        // The exact class is compared, so a subclass of either component view model is not matched
        // and falls through to false.
        if (componentVM.getClass() == QMTUnLockIconComponentVM.class) { // 安装解锁图标组件
            ViewStubUtils.replaceFromViewStub(rootView.findViewById(R.id.player_screen_lock_icon), componentVM.getView());
            return true;
        } else if (componentVM.getClass() == QMTLockProcessBarComponentVM.class) { // 安装进度条组件
            ViewStubUtils.replaceFromViewStub(rootView.findViewById(R.id.player_screen_lock_bottom), componentVM.getView());
            return true;
        }
        // Returns false for unsupported components and for a view that is not yet created, so
        // nothing is installed.
        return false;
    }

    @Override
    public void onUninstallUIComponent(@NonNull VMTBaseUIComponentViewModel componentVM) {
        ViewStubUtils.replaceToViewStub(componentVM.getView());
    }

    @Override
    protected View onCreateView(@NonNull LayoutInflater inflater, @NonNull ViewGroup container) {
        // An existing root is returned as is, so a second call does not inflate a second layout.
        if (getView() != null) {
            return getView();
        }
        // 加载根布局
        return inflater.inflate(R.layout.qmt_player_lock_screen_layout_container, container, false);
    }

    @Override
    protected void onBindViewModel(QMTLockScreenPluginVM viewModelBase) {
        // A null view model is ignored, so no observer or listener is attached.
        if (viewModelBase == null) {
            return;
        }
        mLockScreenPluginVM = viewModelBase;
        viewModelBase.mPaddingHorizontalField.addObserver(mPaddingHorizonObserver);
        setRootViewListener(viewModelBase.mOnClickListener, viewModelBase.mOnDispatchTouchEventListener);
    }

    @Override
    protected void onUnbindViewModel() {
        // The view model is still null if binding never happened, so there is no observer to
        // remove.
        if (mLockScreenPluginVM != null) {
            mLockScreenPluginVM.mPaddingHorizontalField.removeObserver(mPaddingHorizonObserver);
        }
        // Passing nulls detaches the listeners from the root so it no longer calls the old view
        // model's callbacks.
        setRootViewListener(null, null);
    }
}
