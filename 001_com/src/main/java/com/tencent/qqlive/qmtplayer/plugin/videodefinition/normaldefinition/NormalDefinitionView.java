/*
 * Player UI component that shows the normal quality list and connects it to its view model.
 * onCreateView builds the list, and onBindViewModel hands it the view model's play-state and
 * selection listeners. Binding also subscribes to the view model's refresh field, so each non-null
 * value set there reaches the list's refreshData. onUnbindViewModel removes the listeners and the
 * observer, drops both references and calls clear, so a view must be created and bound again
 * before it is used.
 */
package com.tencent.qqlive.qmtplayer.plugin.videodefinition.normaldefinition;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.qqlive.modules.vb.vmtplayer.impl.utils.OnDataChangedObserver;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.view.VMTBaseView;
import com.tencent.qqlive.qmtplayer.plugin.videodefinition.normaldefinition.view.NormalQualityListView;

public class NormalDefinitionView extends VMTBaseView<NormalDefinitionViewModel> {
    private NormalQualityListView mNormalQualityListView;
    private NormalDefinitionViewModel mNormalDefinitionViewModel;

    @Override
    protected View onCreateView(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        mNormalQualityListView = new NormalQualityListView(parent.getContext(), this::getActivity);
        return mNormalQualityListView;
    }

    @Override
    protected void onBindViewModel(NormalDefinitionViewModel viewModel) {
        if (viewModel == null) {
            return;
        }
        mNormalDefinitionViewModel = viewModel;
        // The listeners are attached only if onCreateView already ran; binding before view
        // creation leaves the list without them.
        if (mNormalQualityListView != null) {
            mNormalQualityListView.setOnPlayStateListener(viewModel.mPlayStateListener);
            mNormalQualityListView.setOnSelectedListener(viewModel.mSelectedListener);
        }
        // The observer is registered even when the list is null, because the observer checks for a
        // null list itself.
        viewModel.mRefreshField.addObserver(mOnRefreshListenerObserver);
    }

    @Override
    protected void onUnbindViewModel() {
        if (mNormalDefinitionViewModel != null) {
            if (mNormalQualityListView != null) {
                mNormalQualityListView.setOnPlayStateListener(null);
                mNormalQualityListView.setOnSelectedListener(null);
            }
            // The same observer instance must be removed here, or the view model would keep
            // calling into this unbound view.
            mNormalDefinitionViewModel.mRefreshField.removeObserver(mOnRefreshListenerObserver);
        }
        mNormalDefinitionViewModel = null;
        mNormalQualityListView = null;
        clear();
    }

    private final OnDataChangedObserver<Boolean> mOnRefreshListenerObserver = new OnDataChangedObserver<Boolean>() {
        @Override
        public void onDataChanged(@Nullable Boolean oldValue, @Nullable Boolean newValue) {
            // Null values are skipped, which covers the field's initial null value.
            if (mNormalQualityListView == null || newValue == null) {
                return;
            }
            mNormalQualityListView.refreshData(newValue);
        }
    };
}
