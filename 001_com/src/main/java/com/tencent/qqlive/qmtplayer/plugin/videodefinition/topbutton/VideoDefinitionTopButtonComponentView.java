/*
 * Draws one title-bar button whose icon follows two observable values on the bound view model: the
 * icon code and the on/off state. Binding attaches the model's click listener to the root view and
 * registers an observer on each value. A change to either value goes through showIcon, which acts
 * only on the HDR10+ code and picks the on or off drawable from the open state. The Lottie view is
 * looked up in onCreateView, so icons appear only after the view has been created. Unbinding
 * removes both observers and drops the model reference.
 */
package com.tencent.qqlive.qmtplayer.plugin.videodefinition.topbutton;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.airbnb.lottie.LottieAnimationView;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.utils.OnDataChangedObserver;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.view.VMTBaseView;
import com.tencent.qqlive.qmtplayer.plugin.videodefinition.R;

public class VideoDefinitionTopButtonComponentView extends VMTBaseView<VideoDefinitionTopButtonComponentViewModel> {

    public static final String HDR10_PLUS_PLAYER_TOP_LOTTIE = "https://cdn.example/lottie/hdr10plus_top.zip";

    private LottieAnimationView mVbLottieAnimationView;
    private VideoDefinitionTopButtonComponentViewModel mViewModel;

    /**
     * Passes the new icon code straight to showIcon, which ignores a null code.
     */
    private final OnDataChangedObserver<Integer> mIconObserver = new OnDataChangedObserver<Integer>() {
        @Override
        public void onDataChanged(@Nullable Integer oldIcon, @Nullable Integer newIcon) {
            showIcon(newIcon);
        }
    };

    /**
     * The open-state event carries no icon, so this observer reads the current icon code from the
     * model and redraws it. It skips the redraw when no model is bound or no icon has been set
     * yet.
     */
    private final OnDataChangedObserver<Boolean> mOpenObserver = new OnDataChangedObserver<Boolean>() {
        @Override
        public void onDataChanged(@Nullable Boolean oldOpen, @Nullable Boolean newOpen) {
            if (mViewModel == null) {
                return;
            }
            Integer icon = mViewModel.needShowIcon.get();
            if (icon == null) {
                return;
            }
            showIcon(icon);
        }
    };

    private void showIcon(Integer icon) {
        if (mVbLottieAnimationView == null || icon == null) {
            return;
        }
        // Only ICON_HDR_PLUS changes the view. Any other code, such as ICON_DOLBY (900), leaves
        // the image and visibility as they were.
        switch (icon) {
            case VideoDefinitionTopButtonPriority.ICON_HDR_PLUS:
                showHDRPlusIcon();
                break;
            default:
                break;
        }
    }

    @Nullable
    private Boolean isOpen() {
        // Dereferences mViewModel without a check. It relies on its only caller, showHDRPlusIcon,
        // having passed canNotShow first.
        Boolean open = mViewModel.isOpen.get();
        if (open == null) {
            return null;
        }
        return open;
    }

    private boolean canNotShow() {
        if (mViewModel == null) {
            return true;
        }
        if (mVbLottieAnimationView == null) {
            return true;
        }
        return false;
    }

    private void setOnClickListener(View.OnClickListener listener) {
        View view = this.getView();
        if (view == null) {
            return;
        }
        view.setOnClickListener(listener);
    }

    @VisibleForTesting
    public void showHDRPlusIcon() {
        if (canNotShow()) {
            return;
        }
        // Boolean.TRUE.equals treats a null (never set) open state as off, so the off drawable is
        // shown.
        mVbLottieAnimationView.setImageResource(Boolean.TRUE.equals(isOpen()) ? R.drawable.player_ctrl_top_hdr_plus_on : R.drawable.player_ctrl_top_hdr_plus_off);
        mVbLottieAnimationView.setVisibility(View.VISIBLE);
    }

    @Override
    protected View onCreateView(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // Returns the existing view so that a repeated call neither inflates again nor replaces
        // the captured Lottie view.
        if (getView() != null) {
            return getView();
        }
        View view = inflater.inflate(R.layout.qmt_component_titlebar_definition_button, parent, false);
        mVbLottieAnimationView = view.findViewById(R.id.lw_sp_def_icon);
        return view;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onBindViewModel(VideoDefinitionTopButtonComponentViewModel viewModel) {
        mViewModel = viewModel;
        // The listener is attached through getView(), so if no view exists yet the click listener
        // is not set.
        setOnClickListener(mViewModel.mOnClickListener);
        viewModel.needShowIcon.addObserver(mIconObserver);
        viewModel.isOpen.addObserver(mOpenObserver);
    }

    @Override
    protected void onUnbindViewModel() {
        // Expects an earlier onBindViewModel, because mViewModel is dereferenced here without a
        // check.
        mViewModel.needShowIcon.removeObserver(mIconObserver);
        mViewModel.isOpen.removeObserver(mOpenObserver);
        mViewModel = null;
    }
}
