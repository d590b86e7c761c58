/*
 * Default view for the PiP entry. It inflates the layout chosen by getLayout without attaching it
 * to the root, then sets the view model's listener on that view for as long as it is bound.
 */
package com.tencent.qqlive.modules.vb.qmtpluginkit.impl.plugin.pip;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.tencent.qqlive.modules.vb.vmtplayer.impl.view.VMTBaseView;

public class PipEntryView extends VMTBaseView<PipEntryComponentViewModel> {


    @Override
    protected View onCreateView(@NonNull LayoutInflater inflater, @NonNull ViewGroup rootView) {
        return inflater.inflate(getLayout(), rootView, false);
    }

    /**
     * Subclasses override this to change the layout and keep the binding logic.
     */
    protected int getLayout() {
        return R.layout.qmt_component_small_entry_pip;
    }

    @Override
    protected void onBindViewModel(PipEntryComponentViewModel viewModel) {
        if (getView() != null) {
            getView().setOnClickListener(viewModel.mOnClickListener);
        }
    }

    @Override
    protected void onUnbindViewModel() {
        // Clearing the listener on unbind drops the view's reference to the old model's listener.
        if (getView() != null) {
            getView().setOnClickListener(null);
        }
    }
}
