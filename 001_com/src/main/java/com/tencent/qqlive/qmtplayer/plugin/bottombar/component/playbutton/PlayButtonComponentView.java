/*
 * Shows a play/pause button that follows the view model's playing flag and sends clicks to the
 * view model's listener. Binding attaches the click listener and registers an observer that swaps
 * the icon. A false or null value shows the play icon and true shows the pause icon. The observer
 * and view model are kept in fields so that unbinding removes exactly that observer and then drops
 * both references.
 */
package com.tencent.qqlive.qmtplayer.plugin.bottombar.component.playbutton;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.tencent.qqlive.modules.vb.vmtplayer.impl.utils.OnDataChangedObserver;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.view.VMTBaseView;
import com.tencent.qqlive.qmtplayer.plugin.bottombar.R;

public class PlayButtonComponentView extends VMTBaseView<PlayButtonComponentViewModel> {
    private OnDataChangedObserver<Boolean> observer;
    private PlayButtonComponentViewModel boundViewModel;
    @Override
    @NonNull
    protected View onCreateView(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return inflater.inflate(R.layout.qmt_component_bottombar_playbutton, parent, false);
    }

    private void setOnClickListener(View.OnClickListener listener) {
        View view = getView();
        if (view == null) {
            return;
        }
        view.setOnClickListener(listener);
    }

    @Override
    protected void onBindViewModel(PlayButtonComponentViewModel viewModel) {
        setOnClickListener(viewModel.onClickListener);
        // The view type is checked on each change, so a root view that is not an ImageView ignores
        // updates.
        observer = (oldValue, newValue) -> {
            if (getView() instanceof ImageView) {
                if (newValue == null || !newValue) {
                    ((ImageView) getView()).setImageResource(R.drawable.player_ctrl_icon_play);
                } else {
                    ((ImageView) getView()).setImageResource(R.drawable.player_ctrl_icon_pause);
                }
            }
        };
        viewModel.isPlayingField.addObserver(observer);
        boundViewModel = viewModel;
    }

    @Override
    protected void onUnbindViewModel() {
        setOnClickListener(null);
        if (boundViewModel != null && observer != null) {
            boundViewModel.isPlayingField.removeObserver(observer);
        }
        // Cleared so that a second unbind without a new bind does not touch a stale view model.
        boundViewModel = null;
        observer = null;
    }
}
