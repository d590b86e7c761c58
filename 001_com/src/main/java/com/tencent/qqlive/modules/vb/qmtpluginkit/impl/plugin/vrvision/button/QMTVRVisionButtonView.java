/*
 * Provides the VR button view. It inflates the small VR button layout, or reuses an already
 * created view, attaches the bound view model's click listener to it, and clears that listener on
 * unbind.
 */
package com.tencent.qqlive.modules.vb.qmtpluginkit.impl.plugin.vrvision.button;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.tencent.qqlive.modules.vb.qmtpluginkit.impl.plugin.vrvision.R;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.view.VMTBaseView;

public class QMTVRVisionButtonView extends VMTBaseView<QMTVRVisionButtonViewModel> {

    private void setOnClickListener(View.OnClickListener listener) {
        View view = getView();
        // Without a created view the listener is not stored, so a bind before creation leaves the
        // button with no click handler.
        if (view == null) {
            return;
        }
        view.setOnClickListener(listener);
    }

    @Override
    protected View onCreateView(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        if (getView() != null) {
            return getView();
        }
        // attachToRoot is false, so the inflated view is returned without being added to the
        // parent.
        return inflater.inflate(R.layout.qmt_component_small_vr_vision, parent, false);
    }

    @Override
    protected void onBindViewModel(QMTVRVisionButtonViewModel viewModel) {
        setOnClickListener(viewModel.mClickListener);
    }

    @Override
    protected void onUnbindViewModel() {
        setOnClickListener(null);
    }
}
