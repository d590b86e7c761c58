/*
 * Progress bar view for PiP. It observes the view model's Float progress field and turns the 0 to
 * 1 fraction into the bar's integer scale. Binding registers one reused observer with
 * observeForever and keeps the model, so unbind can remove that same observer. Unbind also resets
 * both progress values.
 */
package com.tencent.qqlive.modules.vb.qmtpluginkit.impl.plugin.pip;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;

import com.tencent.qqlive.modules.vb.vmtplayer.impl.view.VMTBaseView;

public class PipProgressBarComponentView extends VMTBaseView<PipProgressBarComponentViewModel> {


    private ProgressBar mProcessBar;

    private Observer<Float> mProcessInfoObserver;
    private PipProgressBarComponentViewModel mViewModel;

    private void updateProgress(Float progress) {
        if (progress == null) {
            mProcessBar.setProgress(0);
            mProcessBar.setSecondaryProgress(0);
        } else {
            // Rounds fraction times max and clamps to [0, max]; with max 100, 0.456 gives 46 and
            // 1.3 gives 100. Only primary progress is set here, while null resets both values.
            int newProgress = Math.max(0, Math.min(mProcessBar.getMax(), Math.round(progress * mProcessBar.getMax())));
            mProcessBar.setProgress(newProgress);
        }
    }

    @Override
    protected View onCreateView(@NonNull LayoutInflater inflater, @NonNull ViewGroup rootView) {
        // Returns the bar made earlier instead of inflating a second one.
        if (getView() != null) {
            return getView();
        }
        mProcessBar = (ProgressBar) inflater.inflate(R.layout.qmt_component_pip_progress,rootView, false);
        return mProcessBar;
    }

    @Override
    protected void onBindViewModel(PipProgressBarComponentViewModel viewModel) {
        // A null model is handled as an unbind.
        if (viewModel == null) {
            onUnbindViewModel();
            return;
        }
        if (mProcessInfoObserver == null) {
            mProcessInfoObserver = this::updateProgress;
        }
        // The model is stored after registration so onUnbindViewModel can remove this observer
        // from the same field.
        viewModel.processInfoField.observeForever(mProcessInfoObserver);
        mViewModel = viewModel;
    }

    @Override
    protected void onUnbindViewModel() {
        if (mProcessInfoObserver != null && mViewModel != null) {
            mViewModel.processInfoField.removeObserver(mProcessInfoObserver);
        }
        mViewModel = null;
        // Relies on mProcessBar having been made by onCreateView first.
        mProcessBar.setProgress(0);
        mProcessBar.setSecondaryProgress(0);
    }
}
