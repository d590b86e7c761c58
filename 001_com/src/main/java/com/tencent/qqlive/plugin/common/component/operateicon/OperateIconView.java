/*
 * Player UI view that shows an OperateIconStatusView and wires it to an OperateIconViewModel. On
 * bind it installs the model's click listener on the root view and observes the model's icon
 * status field, redrawing on each change. On unbind it clears the listener and removes that same
 * observer, which is why both the observer and the model are kept in fields.
 */
package com.tencent.qqlive.plugin.common.component.operateicon;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.qqlive.modules.vb.vmtplayer.impl.utils.OnDataChangedObserver;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.view.VMTBaseView;
import com.tencent.qqlive.plugin.common.R;
import com.tencent.qqlive.plugin.common.component.databinding.IconStatus;
import com.tencent.qqlive.plugin.common.component.databinding.OperateIconStatusView;

public class OperateIconView extends VMTBaseView<OperateIconViewModel> {
    private OnDataChangedObserver<IconStatus> observer;

    private OperateIconViewModel operateIconViewModel;

    /**
     * Does nothing when no view has been created yet.
     */
    private void setOnClickListener(View.OnClickListener onClickListener) {
        View view = getView();
        if (view == null) {
            return;
        }

        view.setOnClickListener(onClickListener);
    }

    @Override
    protected View onCreateView(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // The layout's root must be an OperateIconStatusView, because the observer casts getView()
        // to that type.
        return inflater.inflate(R.layout.qmt_component_morepanel_operateicon, parent, false);
    }

    @Override
    protected void onBindViewModel(OperateIconViewModel viewModel) {
        setOnClickListener(viewModel.onClickListener);
        observer = new OnDataChangedObserver<IconStatus>() {
            @Override
            public void onDataChanged(@Nullable IconStatus oldValue, @Nullable IconStatus newValue) {
                OperateIconStatusView operateIconStatusView = (OperateIconStatusView) OperateIconView.this.getView();

                operateIconStatusView.refreshView(newValue);
            }
        };
        viewModel.iconStatusField.addObserver(observer);
        operateIconViewModel = viewModel;
    }

    @Override
    protected void onUnbindViewModel() {
        setOnClickListener(null);
        // Relies on onBindViewModel having run first, since both fields are set only there.
        operateIconViewModel.iconStatusField.removeObserver(observer);
    }
}
