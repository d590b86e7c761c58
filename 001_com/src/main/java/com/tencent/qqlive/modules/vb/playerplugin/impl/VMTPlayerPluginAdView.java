/*
 * Supplies the ad plugin's view: an empty FrameLayout that fills its ConstraintLayout parent, with
 * no work done when a view model is bound or unbound.
 */
package com.tencent.qqlive.modules.vb.playerplugin.impl;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.tencent.qqlive.modules.vb.vmtplayer.impl.view.VMTBaseView;

public class VMTPlayerPluginAdView extends VMTBaseView<PluginAdViewModel> {
    @Override
    protected View onCreateView(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // Zero width and height with all four edges tied to the parent make the frame stretch to
        // the parent's full size.
        ConstraintLayout.LayoutParams frameLayoutParams = new ConstraintLayout.LayoutParams(0, 0);
        frameLayoutParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
        frameLayoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        frameLayoutParams.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
        frameLayoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
        // The frame is built on the application context rather than the parent's context.
        FrameLayout frameLayout = new FrameLayout(parent.getContext().getApplicationContext());
        frameLayout.setLayoutParams(frameLayoutParams);
        return frameLayout;
    }

    @Override
    protected void onBindViewModel(PluginAdViewModel viewModel) {

    }

    @Override
    protected void onUnbindViewModel() {

    }
}
