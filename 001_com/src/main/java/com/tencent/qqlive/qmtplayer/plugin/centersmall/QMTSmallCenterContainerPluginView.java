/*
 * Container view that inflates the small center layout and hosts one UI component, the PiP entry,
 * by swapping its view in place of a view stub. Each visibility change is passed on to the bound
 * view model, which keeps the shared plugin info in step with what is on screen.
 */
package com.tencent.qqlive.qmtplayer.plugin.centersmall;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.tencent.qqlive.modules.vb.qmtpluginkit.impl.plugin.pip.PipEntryComponentViewModel;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.view.VMTBaseContainerView;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.view.VMTBaseUIComponentViewModel;
import com.tencent.qqlive.plugin.common.ViewStubUtils;

import java.util.Collections;
import java.util.List;

public class QMTSmallCenterContainerPluginView extends VMTBaseContainerView<QMTSmallCenterContainerPluginVM> {

    private QMTSmallCenterContainerPluginVM mViewModel;

    @Override
    public List<Class<? extends VMTBaseUIComponentViewModel>> getSupportedUIComponentVMs() {
        return Collections.singletonList(PipEntryComponentViewModel.class);
    }

    /**
     * Returns false when no root view exists yet or when the component's class is not exactly
     * PipEntryComponentViewModel. The check is an exact class match, so subclasses are refused.
     * Otherwise the component's view takes the stub's place.
     */
    @Override
    public boolean onInstallUIComponent(@NonNull VMTBaseUIComponentViewModel viewModel) {
        View rootView = getView();
        if (rootView == null) {
            return false;
        }

        if (viewModel.getClass() == PipEntryComponentViewModel.class) {
            ViewStubUtils.replaceFromViewStub(rootView.findViewById(R.id.stub_small_entry_pip), viewModel.getView());
            return true;
        }
        return false;
    }

    @Override
    public void onUninstallUIComponent(@NonNull VMTBaseUIComponentViewModel viewModel) {
        // Puts a stub back where the component's view was, undoing the install swap.
        ViewStubUtils.replaceToViewStub(viewModel.getView());
    }

    /**
     * Reuses a view that was already created instead of inflating a second copy.
     */
    @Override
    protected View onCreateView(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {
        if (getView() != null) {
            return getView();
        }
        return layoutInflater.inflate(R.layout.qmt_plugin_small_center_container,
                viewGroup, false);
    }

    @Override
    protected void onBindViewModel(QMTSmallCenterContainerPluginVM viewModel) {
        mViewModel = viewModel;

    }

    @Override
    protected void onUnbindViewModel() {
        mViewModel = null;

    }

    /**
     * The change reaches the view model only while one is bound. Calls made after unbind update
     * the view but leave the shared info as it was.
     */
    @Override
    public void setVisibility(int pVisibility) {
        super.setVisibility(pVisibility);
        if(mViewModel != null) {
            mViewModel.updatePluginInfoViewVisible(pVisibility == View.VISIBLE);
        }
    }
}
