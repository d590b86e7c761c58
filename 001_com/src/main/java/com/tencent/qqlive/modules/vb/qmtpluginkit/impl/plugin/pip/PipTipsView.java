/*
 * View for PiP tips that inflates the tips layout once and binds the view model's text field to
 * it.
 */
package com.tencent.qqlive.modules.vb.qmtpluginkit.impl.plugin.pip;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.tencent.qqlive.modules.mvvm_architecture.databinding.DataBinding;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.view.VMTBaseView;

public class PipTipsView extends VMTBaseView<PipTipsComponentViewModel> {


    @Override
    protected View onCreateView(@NonNull LayoutInflater inflater, @NonNull ViewGroup rootView) {
        // Returns the existing view so a repeated create does not inflate a second copy.
        if (getView() != null) {
            return getView();
        }
        return inflater.inflate(R.layout.qmt_component_pip_tips, rootView, false);
    }

    @Override
    protected void onBindViewModel(PipTipsComponentViewModel viewModel) {
        // The root view from onCreateView is bound to mTipsField through DataBinding.
        DataBinding.bind(getView(), viewModel.mTipsField);
    }

    @Override
    protected void onUnbindViewModel() {

    }
}
