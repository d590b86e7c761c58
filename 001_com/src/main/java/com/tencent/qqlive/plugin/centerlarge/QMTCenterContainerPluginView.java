/*
 * Inflates the centre container layout once and, when the lock and screenshot components are
 * installed, puts their views into its placeholders. Binding attaches observers to the view
 * model's padding and right-slide visibility fields, so values the plugin sets reach the root view
 * and the right slide area. Visibility changes on the container go back through the view model
 * into the plugin's shared info.
 */
package com.tencent.qqlive.plugin.centerlarge;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.qqlive.modules.vb.vmtplayer.impl.utils.OnDataChangedObserver;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.view.VMTBaseContainerView;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.view.VMTBaseUIComponentViewModel;
import com.tencent.qqlive.plugin.common.PaddingInfo;
import com.tencent.qqlive.plugin.common.ViewStubUtils;
import com.tencent.qqlive.plugin.lockscreen.component.lock.QMTLockIconComponentVM;
import com.tencent.qqlive.qmtplayer.plugin.screenshot.QMTScreenShotIconComponentVM;

import java.util.Arrays;
import java.util.List;

public class QMTCenterContainerPluginView extends VMTBaseContainerView<QMTCenterContainerPluginVM> {

    private OnDataChangedObserver<PaddingInfo> mPaddingValueObserver;

    private View mRightSlideArea;

    /**
     * Passes the stored integer straight to setVisibility, and needs onCreateView to have found
     * the right slide area before the first value arrives.
     */
    private final OnDataChangedObserver<Integer> mRightSlideVisibilityObserver = (oldValue, newValue) -> mRightSlideArea.setVisibility(newValue);

    private QMTCenterContainerPluginVM mViewModel;

    @Override
    public List<Class<? extends VMTBaseUIComponentViewModel>> getSupportedUIComponentVMs() {
        // Only these two component types are accepted; onInstallUIComponent matches the exact
        // class, so their subclasses fall through and return false.
        return Arrays.asList(QMTLockIconComponentVM.class, QMTScreenShotIconComponentVM.class);
    }

    @Override
    public boolean onInstallUIComponent(VMTBaseUIComponentViewModel uiComponentViewModel) {
        // Installing before the layout exists returns false, so the component is not placed.
        View view = getView();
        if (view == null) {
            return false;
        }
        if (uiComponentViewModel.getClass() == QMTLockIconComponentVM.class) {
            // Swaps the placeholder stub found by this id for the component's own view.
            ViewStubUtils.replaceFromViewStub(view.findViewById(R.id.plugin_lock_icon), uiComponentViewModel.getView());
            return true;
        } else if (uiComponentViewModel.getClass() == QMTScreenShotIconComponentVM.class) {
            ViewStubUtils.replaceFromViewStub(view.findViewById(R.id.plugin_screen_shot_icon), uiComponentViewModel.getView());
            return true;
        }
        return false;
    }

    @Override
    public void onUninstallUIComponent(VMTBaseUIComponentViewModel uiComponentViewModel) {
        // Puts a stub back in place of the component view, undoing the install.
        ViewStubUtils.replaceToViewStub(uiComponentViewModel.getView());
    }

    @Override
    protected View onCreateView(@NonNull LayoutInflater inflater, @NonNull ViewGroup container) {
        // Returns the existing root if one was already created, so repeated calls neither
        // re-inflate the layout nor look up mRightSlideArea again.
        if (getView() != null) {
            return getView();
        }
        View view = inflater.inflate(R.layout.qmt_plugin_center_container, container, false);
        mRightSlideArea = view.findViewById(R.id.plugin_center_right_slide);
        return view;
    }

    @Override
    protected void onBindViewModel(QMTCenterContainerPluginVM viewModel) {
        mViewModel = viewModel;
        // Applies each new PaddingInfo to the root view's four sides in left, top, right, bottom
        // order.
        mPaddingValueObserver = new OnDataChangedObserver<PaddingInfo>() {
            @Override
            public void onDataChanged(@Nullable PaddingInfo oldValue, @Nullable PaddingInfo newValue) {
                getView().setPadding(newValue.getLeft(), newValue.getTop(),
                        newValue.getRight(), newValue.getBottom());
            }
        };
        viewModel.mPaddingField.addObserver(mPaddingValueObserver);
        viewModel.mRightSlideVisibilityField.addObserver(mRightSlideVisibilityObserver);
    }

    /**
     * The observers stay attached after unbinding, so later field changes still reach this view.
     */
    @Override
    protected void onUnbindViewModel() {
        //unbind时不移除observer
    }

    /**
     * Any state other than VISIBLE, including INVISIBLE, is recorded as not showing; nothing is
     * recorded before the first bind.
     */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (mViewModel != null) {
            mViewModel.updatePluginInfoViewVisible(visibility == View.VISIBLE);
        }
    }
}
