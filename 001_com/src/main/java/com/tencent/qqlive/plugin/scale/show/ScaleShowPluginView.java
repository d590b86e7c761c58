/*
 * Shows a scale string in a floating text view. It inflates a layout holding one TextView. When
 * bound, it registers an observer on the view model's scaleData, so each new string is written
 * into that TextView and the TextView is made visible.
 */
package com.tencent.qqlive.plugin.scale.show;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.tencent.qqlive.modules.vb.vmtplayer.impl.utils.OnDataChangedObserver;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.view.VMTBaseView;
import com.tencent.qqlive.plugin.scale.R;

public class ScaleShowPluginView extends VMTBaseView<ScaleShowPluginViewModel> {

    private TextView scaleView;
    private OnDataChangedObserver<String> showScaleObserver;

    @Override
    protected View onCreateView(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.scale_layout, parent, false);
        // The observer set in onBindViewModel writes to scaleView, so it relies on this lookup
        // having run first.
        scaleView = view.findViewById(R.id.text_scale);
        return view;
    }

    @Override
    protected void onBindViewModel(ScaleShowPluginViewModel viewModel) {
        // Only newValue is used. Nothing in this class hides the text again once it has been
        // shown.
        showScaleObserver = (oldValue, newValue) -> {
            scaleView.setText(newValue);
            scaleView.setVisibility(View.VISIBLE);
        };
        viewModel.scaleData.addObserver(showScaleObserver);
    }

    @Override
    protected void onUnbindViewModel() {
        showScaleObserver = null;
    }
}
