/*
 * Inflates the dual-vision mask layout; the bind hooks are empty because the view model sets the
 * view's visibility and image itself.
 */
package com.tencent.qqlive.modules.vb.qmtpluginkit.impl.plugin.vrvision.mask;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.tencent.qqlive.modules.vb.qmtpluginkit.impl.plugin.vrvision.R;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.view.VMTBaseView;

public class QMTVRVisionMaskView extends VMTBaseView<QMTVRVisionMaskViewModel> {
    @Override
    protected View onCreateView(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // Unlike the button view, this inflates a new view without checking for an existing one.
        return inflater.inflate(R.layout.qmt_vr_dual_vision_mask, parent, false);
    }

    @Override
    protected void onBindViewModel(QMTVRVisionMaskViewModel viewModel) {

    }

    @Override
    protected void onUnbindViewModel() {

    }
}
