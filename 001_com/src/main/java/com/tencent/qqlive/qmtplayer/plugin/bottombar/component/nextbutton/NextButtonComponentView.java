/*
 * Shows the bottom bar's next button and puts the view model's click listener on it while bound.
 * onCreateView inflates the button layout once and hands back the existing view on later calls.
 * Binding sets the listener and unbinding clears it, so the button stops reacting once the view
 * model is detached.
 */
package com.tencent.qqlive.qmtplayer.plugin.bottombar.component.nextbutton;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.tencent.qqlive.modules.vb.vmtplayer.impl.view.VMTBaseView;
import com.tencent.qqlive.qmtplayer.plugin.bottombar.R;

public class NextButtonComponentView extends VMTBaseView<NextButtonComponentViewModel> {
    /**
     * Does nothing when no view exists yet, so binding before the view is created leaves no
     * listener attached.
     */
    private void setOnClickListener(View.OnClickListener listener) {
        View view = getView();
        if (view == null) {
            return;
        }
        view.setOnClickListener(listener);
    }

    @Override
    @NonNull
    protected View onCreateView(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        if (getView() != null) {
            return getView();
        }
        return inflater.inflate(
                R.layout.qmt_component_bottombar_nextbutton, parent, false);
    }

    @Override
    protected void onBindViewModel(NextButtonComponentViewModel viewModel) {
        setOnClickListener(viewModel.mOnClickListener);
    }

    @Override
    protected void onUnbindViewModel() {
        setOnClickListener(null);
    }
}
