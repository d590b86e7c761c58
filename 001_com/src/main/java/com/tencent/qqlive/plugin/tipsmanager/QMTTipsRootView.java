/*
 * Shows the tips view model's list of tip views inside the player container. It creates no view of
 * its own and only keeps the container handed to onCreateView. Binding installs this view as the
 * view model's listener and adds the views already listed; unbinding clears the listener and
 * removes each listed view. Changes made between bind and unbind arrive through the
 * OnViewListChangedListener callbacks and go onto the view model's layer.
 */
package com.tencent.qqlive.plugin.tipsmanager;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.tencent.qqlive.modules.vb.vmtplayer.impl.view.VMTBaseView;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.view.VMTPlayerLayout;

public class QMTTipsRootView extends VMTBaseView<QMTTipsVM> implements QMTTipsVM.OnViewListChangedListener {
    private VMTPlayerLayout mContainer;
    private QMTTipsVM mTipsVM;

    @Override
    protected View onCreateView(@NonNull LayoutInflater inflater, @NonNull ViewGroup container) {
        // The container is cast to VMTPlayerLayout for its layer-aware add and remove; returning
        // null means this view adds nothing of its own.
        mContainer = (VMTPlayerLayout) container;
        return null;
    }

    @Override
    protected void onBindViewModel(QMTTipsVM viewModel) {
        if (viewModel != null) {
            mTipsVM = viewModel;
            // Sets the package-visible listener field directly, so later addView and removeView
            // calls on the view model reach this view.
            mTipsVM.mListener = this;
            initForVM();
        }
    }

    @Override
    protected void onUnbindViewModel() {
        if (mTipsVM != null) {
            mTipsVM.mListener = null;
            // Only the views leave the container; the view model keeps its list, so a later bind
            // adds the same views again through initForVM.
            for (View view : mTipsVM.mTipViews) {
                onRemovedView(view);
            }
        }
    }

    private void initForVM() {
        if (mTipsVM.mTipViews.size() > 0) {
            for (View view : mTipsVM.mTipViews) {
                onAddedView(view);
            }
        }
    }

    @Override
    public void onAddedView(View child) {
        // With no container, the callback does nothing and the view stays listed in the view model
        // without being shown.
        if (mContainer == null) {
            return;
        }
        // Adds the child only when it has no parent, since Android's addView throws
        // IllegalStateException for a view that already has one.
        if (child.getParent() == null) {
            mContainer.addView(child, mTipsVM.getLayer());
        }
        child.setVisibility(View.VISIBLE);
    }

    @Override
    public void onRemovedView(View child) {
        if (mContainer == null) {
            return;
        }
        mContainer.removeView(child, mTipsVM.getLayer());
        // Set to GONE after removal, so a view that is added back becomes visible only through
        // onAddedView.
        child.setVisibility(View.GONE);
    }
}
