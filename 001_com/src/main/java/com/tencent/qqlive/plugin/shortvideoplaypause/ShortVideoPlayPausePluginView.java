/*
 * Renders the play/pause overlay from a single inflated layout. While bound to a view model, it
 * observes that model's isPlaying value. When playback stops, the overlay appears with a short
 * fade-in and shrink animation; when playback runs, it is hidden. It hosts no UI components, so
 * the component hooks return null or false and uninstalling does nothing.
 */
package com.tencent.qqlive.plugin.shortvideoplaypause;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.qqlive.modules.vb.vmtplayer.impl.utils.OnDataChangedObserver;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.view.VMTBaseContainerView;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.view.VMTBaseUIComponentViewModel;

import java.util.List;

public class ShortVideoPlayPausePluginView extends VMTBaseContainerView<ShortVideoPlayPausePluginViewModel> {

    @Override
    public List<Class<? extends VMTBaseUIComponentViewModel>> getSupportedUIComponentVMs() {
        return null;
    }

    @Override
    public boolean onInstallUIComponent(@NonNull VMTBaseUIComponentViewModel uiComponent) {
        return false;
    }

    @Override
    public void onUninstallUIComponent(@NonNull VMTBaseUIComponentViewModel uiComponent) {

    }

    @Override
    protected View onCreateView(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // An already created view is returned as is instead of inflating the layout again.
        if (getView() != null) {
            return getView();
        }
        return inflater.inflate(R.layout.short_video_play, parent, false);
    }

    /**
     * Kept so that unbinding can remove the observer from the same field it was added to.
     */
    private ShortVideoPlayPausePluginViewModel boundViewModel;

    @Override
    protected void onBindViewModel(@NonNull ShortVideoPlayPausePluginViewModel viewModel) {
        boundViewModel = viewModel;
        // The observer stays registered until onUnbindViewModel removes it through boundViewModel.
        viewModel.isPlayingField.addObserver(observer);
    }

    @Override
    protected void onUnbindViewModel() {
        // Unbinding twice, or without a prior bind, does nothing.
        if (boundViewModel != null) {
            boundViewModel.isPlayingField.removeObserver(observer);
            boundViewModel = null;
        }
    }

    private final OnDataChangedObserver<Boolean> observer = new OnDataChangedObserver<Boolean>() {
        @Override
        public void onDataChanged(@Nullable Boolean oldData, @Nullable Boolean newData) {
            // With no view yet there is nothing to animate or show.
            if (getView() == null) {
                return;
            }
            // False means not playing, so the overlay appears.
            if (!newData) {
                // AnimationSet(true) makes both child animations share one interpolator: over 100
                // ms the view fades from transparent to 0.6 alpha and shrinks from 15 times its
                // size to normal around its centre.
                AnimationSet animationSet = new AnimationSet(true);
                AlphaAnimation alphaAnimation = new AlphaAnimation(0f,0.6f);
                alphaAnimation.setDuration(100);
                animationSet.addAnimation(alphaAnimation);
                ScaleAnimation scaleAnimation = new ScaleAnimation(15, 1, 15, 1,
                        Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF, 0.5f);
                scaleAnimation.setDuration(100);
                animationSet.addAnimation(scaleAnimation);
                getView().startAnimation(animationSet);
                getView().setVisibility(View.VISIBLE);
            } else {
                // While playing, the overlay is hidden without animation and keeps its space in
                // the layout.
                getView().setVisibility(View.INVISIBLE);
            }
        }
    };
}
