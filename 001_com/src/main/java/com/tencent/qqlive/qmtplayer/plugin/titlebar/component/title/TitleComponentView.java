/*
 * Shows the video title in a text view and keeps it in step with the view model's observable
 * title. Binding creates an observer that pushes each new value into the view and registers it on
 * the model's field. Unbinding removes that same observer and drops both references, so bind and
 * unbind must be called in pairs.
 */
package com.tencent.qqlive.qmtplayer.plugin.titlebar.component.title;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.qqlive.modules.vb.vmtplayer.impl.utils.OnDataChangedObserver;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.view.VMTBaseView;
import com.tencent.qqlive.qmtplayer.plugin.titlebar.R;

/**
 * @Description 视频标题组件
 */
public class TitleComponentView extends VMTBaseView<TitleComponentViewModel> {

    /**
     * Kept so the exact instance added at bind time can be removed at unbind.
     */
    private OnDataChangedObserver<CharSequence> observer;

    private TitleComponentViewModel viewModel;

    @Override
    protected View onCreateView(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        if (getView() != null) {
            return getView();
        }
        return inflater.inflate(R.layout.qmt_component_titlebar_title, parent, false);
    }

    @Override
    protected void onBindViewModel(TitleComponentViewModel titleComponentViewModel) {
        observer = new OnDataChangedObserver<CharSequence>() {

            @Override
            public void onDataChanged(@Nullable CharSequence oldValue, @Nullable CharSequence newValue) {
                // Ignores the update if there is no view yet or the inflated root is not a
                // TextView.
                if (getView() instanceof TextView) {
                    ((TextView) getView()).setText(newValue);
                }
            }
        };

        titleComponentViewModel.mTitleField.addObserver(observer);
        viewModel = titleComponentViewModel;
    }

    @Override
    protected void onUnbindViewModel() {
        // Covers an unbind with no earlier bind, when both fields are still null.
        if (viewModel != null && observer != null) {
            viewModel.mTitleField.removeObserver(observer);
        }
        viewModel = null;
        observer = null;
    }

}
