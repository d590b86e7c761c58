/*
 * Hosts the TVK video view inside a FrameLayout and keeps it in step with a
 * PlayerPluginVideoViewModel. onCreateView builds the empty container, and binding registers four
 * observers on the model. The surface-view observer creates the TVK view, gives it the player_view
 * id and swaps it into the container. The animation, background and layout-parameter observers
 * apply their values to that view and do nothing while it is null. Unbinding resets the model and
 * removes all four observers.
 */
package com.tencent.qqlive.modules.vb.playerplugin.impl;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.tencent.qqlive.modules.vb.playerplugin.impl.event.extra.intent.RequestSetTvkLayoutParamsEvent;
import com.tencent.qqlive.modules.vb.vmtplayer.R;
import com.tencent.qqlive.tvkplayer.api.TVKSDKMgr;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.utils.OnDataChangedObserver;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.utils.VMTPlayerLogger;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.view.VMTBaseView;

public class VMTPlayerPluginVideoView extends VMTBaseView<PlayerPluginVideoViewModel> {
    private static final String TAG = "VMTPlayerPluginVideoView";
    private ViewGroup container;
    private View videoView;
    /**
     * The flag the current view was built with; null means no view has been built for this
     * container yet, so the next flag always builds one.
     */
    private Boolean cachedUseSurfaceView;
    private PlayerPluginVideoViewModel viewModel;
    /**
     * Match-parent params given to each new view; buildLayoutParams starts from them, and they are
     * restored when the layout params become null.
     */
    private FrameLayout.LayoutParams defaultLayoutParams;

    @NonNull
    private FrameLayout.LayoutParams buildLayoutParams(@NonNull RequestSetTvkLayoutParamsEvent.LayoutParams layoutParams) {
        // Copies the defaults and overrides only the non-null fields. For example, with only
        // topMargin 20 set, the result is match-parent width and height with a top margin of 20.
        FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(defaultLayoutParams);
        if (layoutParams.getBottomMargin() != null) {
            frameLayoutParams.bottomMargin = layoutParams.getBottomMargin();
        }
        if (layoutParams.getTopMargin() != null) {
            frameLayoutParams.topMargin = layoutParams.getTopMargin();
        }
        if (layoutParams.getLeftMargin() != null) {
            frameLayoutParams.leftMargin = layoutParams.getLeftMargin();
        }
        if (layoutParams.getRightMargin() != null) {
            frameLayoutParams.rightMargin = layoutParams.getRightMargin();
        }
        if (layoutParams.getWidth() != null) {
            frameLayoutParams.width = layoutParams.getWidth();
        }
        if (layoutParams.getHeight() != null) {
            frameLayoutParams.height = layoutParams.getHeight();
        }
        return frameLayoutParams;
    }

    private final OnDataChangedObserver<Boolean> surfaceViewObserver = (oldValue, newValue) -> {
        // A null flag is ignored and leaves the current view in place.
        if (newValue != null) {
            updateVideoViewType(newValue);
        }
    };

    private final OnDataChangedObserver<Animation> animationObserver = (oldValue, newValue) -> {
        // Changes that arrive before the video view exists are dropped, not replayed later.
        if (videoView != null) {
            if (newValue != null) {
                videoView.startAnimation(newValue);
            } else {
                videoView.clearAnimation();
            }
        }
    };

    private final OnDataChangedObserver<Integer> bgColorObserver = (oldValue, newValue) -> {
        if (videoView != null) {
            if (newValue != null) {
                videoView.setBackgroundColor(newValue);
            } else {
                // A null colour falls back to black.
                videoView.setBackgroundColor(Color.BLACK);
            }
        }
    };

    private final OnDataChangedObserver<RequestSetTvkLayoutParamsEvent.LayoutParams> layoutParamsObserver =
            new OnDataChangedObserver<RequestSetTvkLayoutParamsEvent.LayoutParams>() {
                @Override
                public void onDataChanged(@Nullable RequestSetTvkLayoutParamsEvent.LayoutParams oldValue, @Nullable RequestSetTvkLayoutParamsEvent.LayoutParams newValue) {
                    if (videoView != null) {
                        if (newValue == null) {
                            videoView.setLayoutParams(defaultLayoutParams);
                        } else {
                            FrameLayout.LayoutParams frameLayoutParams = buildLayoutParams(newValue);
                            videoView.setLayoutParams(frameLayoutParams);
                        }
                    }
                }
            };

    private void updateVideoViewType(boolean useSurfaceView) {
        // Before onCreateView there is no container to put the view in.
        if (container == null) {
            VMTPlayerLogger.i(TAG, "updateVideoViewType mContainer is null");
            return;
        }
        // Only a different flag rebuilds the view; the same flag keeps the current one.
        if (cachedUseSurfaceView != null && useSurfaceView == cachedUseSurfaceView) {
            VMTPlayerLogger.i(TAG, "updateVideoViewType useSurfaceView not changed:" + cachedUseSurfaceView);
            return;
        }
        VMTPlayerLogger.i(TAG, "updateVideoViewType useSurfaceView:" + useSurfaceView);
        cachedUseSurfaceView = useSurfaceView;
        // Each change creates a new TVK view, passing the inverse of useSurfaceView to the
        // factory.
        videoView = (View) TVKSDKMgr.getProxyFactory().createVideoView(container.getContext().getApplicationContext(), !useSurfaceView, false);
        // VMTPlayerPlugin finds the TVK view under this id.
        videoView.setId(R.id.player_view);
        // New defaults are built for each view, so custom layout params set on an earlier view do
        // not carry over.
        defaultLayoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        videoView.setLayoutParams(defaultLayoutParams);
        // Clearing the container first keeps at most one video view in it.
        container.removeAllViews();
        container.addView(videoView);
    }

    @Override
    protected View onCreateView(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        container = new FrameLayout(parent.getContext());
        // Reset so that a new container gets a new view on the next flag value.
        cachedUseSurfaceView = null;
        ConstraintLayout.LayoutParams frameLayoutParams = new ConstraintLayout.LayoutParams(0, 0);
        frameLayoutParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
        frameLayoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        frameLayoutParams.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
        frameLayoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
        container.setLayoutParams(frameLayoutParams);
        return container;
    }

    @Override
    protected void onBindViewModel(PlayerPluginVideoViewModel viewModel) {
        viewModel.useSurfaceView.addObserver(surfaceViewObserver);
        viewModel.animation.addObserver(animationObserver);
        viewModel.bgColor.addObserver(bgColorObserver);
        viewModel.layoutParams.addObserver(layoutParamsObserver);
        // Kept so onUnbindViewModel can detach the same observers from the same model.
        this.viewModel = viewModel;
    }

    @Override
    protected void onUnbindViewModel() {
        if (viewModel != null) {
            // Reset runs while the observers are still attached.
            viewModel.reset();
            viewModel.useSurfaceView.removeObserver(surfaceViewObserver);
            viewModel.animation.removeObserver(animationObserver);
            viewModel.bgColor.removeObserver(bgColorObserver);
            viewModel.layoutParams.removeObserver(layoutParamsObserver);
            viewModel = null;
        }
    }
}
