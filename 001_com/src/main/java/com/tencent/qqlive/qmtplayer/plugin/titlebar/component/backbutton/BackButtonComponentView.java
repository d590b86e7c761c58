/*
 * Inflates the back-button layout and, while a view model is bound, attaches that model's click
 * listener to the root view; unbinding clears it again.
 */
package com.tencent.qqlive.qmtplayer.plugin.titlebar.component.backbutton;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.tencent.qqlive.modules.vb.vmtplayer.impl.view.VMTBaseView;
import com.tencent.qqlive.qmtplayer.plugin.titlebar.R;

/**
 * @Description 返回按键
 */
public class BackButtonComponentView extends VMTBaseView<BackButtonComponentViewModel> {

    /**
     * Does nothing when the view has not been created yet, so a listener passed before
     * onCreateView is dropped, not stored for later.
     */
    private void setOnClickListener(View.OnClickListener listener){
        View view = getView();
        if(view == null){
            return;
        }
        view.setOnClickListener(listener);
    }

    @Override
    protected View onCreateView(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // Reuses the view already created instead of inflating a second copy.
        if (getView() != null) {
            return getView();
        }
        return inflater.inflate(R.layout.qmt_component_titlebar_backbutton, parent, false);
    }

    @Override
    protected void onBindViewModel(BackButtonComponentViewModel backButtonComponentViewModel) {
        setOnClickListener(backButtonComponentViewModel.onClickListener);
    }

    @Override
    protected void onUnbindViewModel() {
        // Passing null detaches the model's listener, so clicks after unbind no longer reach it.
        setOnClickListener(null);
    }

}
