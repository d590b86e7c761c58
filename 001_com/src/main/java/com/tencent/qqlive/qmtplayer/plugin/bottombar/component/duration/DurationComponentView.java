/*
 * Renders a duration component view model. The duration layout is inflated only when no view
 * exists yet. On bind, an observer pushes every new duration value into the DurationTextView,
 * showing null as 0, and the view model's gravity is applied once. Unbind removes that observer
 * and clears both references.
 */
package com.tencent.qqlive.qmtplayer.plugin.bottombar.component.duration;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.tencent.qqlive.modules.vb.vmtplayer.impl.utils.OnDataChangedObserver;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.view.VMTBaseView;
import com.tencent.qqlive.qmtplayer.plugin.bottombar.R;
import com.tencent.qqlive.qmtplayer.plugin.bottombar.component.duration.durationview.DurationTextView;

public class DurationComponentView extends VMTBaseView<DurationComponentViewModel> {
    /**
     * Lambda kept so that the exact instance can be removed on unbind.
     */
    private OnDataChangedObserver<Long> observer;
    private DurationComponentViewModel mBoundViewModel;
    @Override
    protected View onCreateView(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        if (getView() != null) {
            return getView();
        }
        return inflater.inflate(R.layout.qmt_component_bottombar_duration, parent, false);
    }

    @Override
    protected void onBindViewModel(DurationComponentViewModel viewModel) {
        observer = (oldData, newData) -> {
            if (getView() instanceof TextView) {
                ((DurationTextView) getView()).setTime(newData == null ? 0 : newData);
            }
        };
        viewModel.mDurationField.addObserver(observer);
        mBoundViewModel = viewModel;
        // Gravity is set once at bind time; DurationTextView.setGravity also re-applies its
        // padding spaces for the new alignment.
        if (getView() instanceof TextView) {
            ((TextView) getView()).setGravity(viewModel.getGravity());
        }
    }

    @Override
    protected void onUnbindViewModel() {
        // Both references are null before any bind and after an unbind, so a repeated unbind does
        // nothing.
        if (mBoundViewModel != null && observer != null) {
            mBoundViewModel.mDurationField.removeObserver(observer);
        }
        mBoundViewModel = null;
        observer = null;
    }
}
