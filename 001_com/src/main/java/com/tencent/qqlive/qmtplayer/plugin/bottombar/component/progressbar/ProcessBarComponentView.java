/*
 * Binds the progress bar component's observable fields to a PlayProcessBar found in the inflated
 * layout. onCreateView has to run before binding so that the seek bar field is set.
 * onBindViewModel then installs the seek listener and one observer for each field: progress,
 * thumb, enabled state, track drawable, height and padding. onUnbindViewModel removes those
 * observers from the remembered view model. Each observer turns a field value into seek bar calls,
 * for example scaling fractional progress into the bar's integer range.
 */
package com.tencent.qqlive.qmtplayer.plugin.bottombar.component.progressbar;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.content.res.ResourcesCompat;

import com.tencent.qqlive.modules.vb.vmtplayer.impl.utils.OnDataChangedObserver;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.view.VMTBaseView;
import com.tencent.qqlive.plugin.common.PaddingInfo;
import com.tencent.qqlive.plugin.common.ProcessInfo;
import com.tencent.qqlive.qmtplayer.plugin.bottombar.R;
import com.tencent.qqlive.qmtplayer.plugin.bottombar.component.progressbar.seekbar.DecorateSeekBar;
import com.tencent.qqlive.utils.AndroidUtils;

import app.util.DisplayUtils;

public class ProcessBarComponentView extends VMTBaseView<ProcessBarComponentViewModel> {
    private PlayProcessBar mPlayProcessBar;
    /**
     * Default thumb, loaded lazily and reused whenever a ThumbInfo carries no drawable, so the
     * resource is loaded at most once per view.
     */
    private Drawable mNormalThumbDrawable;
    /**
     * The most recently bound view model; unbinding removes the observers from this instance.
     */
    private ProcessBarComponentViewModel mProcessBarComponentViewModel;
    private OnDataChangedObserver<ProcessInfo> mProcessInfoChangeObserver;
    private OnDataChangedObserver<ThumbInfo> mThumbInfoChangeObserver;
    private OnDataChangedObserver<Boolean> mProcessBarEnableObserver;
    private OnDataChangedObserver<Drawable> mProgressBarStyleObserver;
    private OnDataChangedObserver<Float> mProgressBarHeightObserver;
    private OnDataChangedObserver<PaddingInfo> mProgressBarPaddingObserver;

    /**
     * Converts a fraction into a progress value clamped to 0..max. With max 1000, 0.5 gives 500,
     * 1.2 rounds to 1200 and is cut to 1000, and -0.1 gives -100, which becomes 0.
     */
    private int getProgress(@NonNull SeekBar seekBar, float process) {
        int progress = Math.round(process * seekBar.getMax());
        return Math.max(0, Math.min(seekBar.getMax(), progress));
    }

    /**
     * Goes through PlayProcessBar's override, which keeps the bar as its own listener and only
     * swaps the target that events are passed to; null clears that target.
     */
    private void setOnSeekListener(SeekBar.OnSeekBarChangeListener listener) {
        if (mPlayProcessBar != null) {
            mPlayProcessBar.setOnSeekBarChangeListener(listener);
        }
    }

    @Override
    @NonNull
    protected View onCreateView(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // Returns the existing view on repeat calls, so the bar is inflated and looked up only
        // once.
        if (getView() != null) {
            return getView();
        }

        View view = inflater.inflate(getLayoutResId(), parent, false);
        mPlayProcessBar = view.findViewById(R.id.player_fullscreen_seekbar);
        return view;
    }

    /**
     * Subclasses may supply another layout, which needs a seek bar with the
     * player_fullscreen_seekbar id for the lookup to find it.
     */
    protected int getLayoutResId() {
        return R.layout.qmt_component_bottombar_processbar;
    }

    @Override
    protected void onBindViewModel(ProcessBarComponentViewModel viewModel) {
        setOnSeekListener(viewModel.mOnSeekBarChangeListener);
        mProcessInfoChangeObserver = new OnDataChangedObserver<ProcessInfo>() {
            @Override
            public void onDataChanged(@Nullable ProcessInfo oldData, @Nullable ProcessInfo newData) {
                // A null ProcessInfo resets both the played and the buffered progress to zero.
                if (newData == null) {
                    mPlayProcessBar.setProgress(0);
                    mPlayProcessBar.setSecondaryProgress(0);
                    return;
                }

                // The playback fraction drives the primary progress and the buffered fraction
                // drives the secondary progress, each scaled and clamped by getProgress.
                mPlayProcessBar.setProgress(getProgress(mPlayProcessBar, newData.mPlayProcess));
                mPlayProcessBar.setSecondaryProgress(getProgress(mPlayProcessBar, newData.mBufferProcess));
            }
        };
        viewModel.mProcessInfoField.addObserver(mProcessInfoChangeObserver);
        mThumbInfoChangeObserver = new OnDataChangedObserver<ThumbInfo>() {
            @Override
            public void onDataChanged(@Nullable ThumbInfo oldData, @Nullable ThumbInfo newData) {
                if (mPlayProcessBar == null || newData == null) {
                    return;
                }

                Drawable thumb = newData.mDrawable;
                // A null drawable makes the bar fall back to the default animated thumb.
                if (thumb == null) {
                    if (mNormalThumbDrawable == null) {
                        final Resources resources = AndroidUtils.getResources();
                        mNormalThumbDrawable = ResourcesCompat.getDrawable(resources, R.drawable.anim_process_thumb, null);
                    }
                    thumb = mNormalThumbDrawable;
                }

                // The level is applied after setThumb so it acts on the new drawable, starting
                // that drawable's current frame if it is animatable.
                mPlayProcessBar.setThumb(thumb);
                if (mPlayProcessBar instanceof PlayProcessBar) {
                    ((PlayProcessBar) mPlayProcessBar).changeThumbLevel(newData.mDrawableLevel);
                }
            }
        };
        viewModel.mThumbInfoField.addObserver(mThumbInfoChangeObserver);
        mProcessBarEnableObserver = new OnDataChangedObserver<Boolean>() {
            @Override
            public void onDataChanged(@Nullable Boolean oldData, @Nullable Boolean newData) {
                if (mPlayProcessBar != null) {
                    mPlayProcessBar.setEnabled(newData);
                }
            }
        };
        viewModel.mProcessBarEnableField.addObserver(mProcessBarEnableObserver);
        mProgressBarStyleObserver = new OnDataChangedObserver<Drawable>() {
            @Override
            public void onDataChanged(@Nullable Drawable oldData, @Nullable Drawable newData) {
                if (mPlayProcessBar != null) {
                    mPlayProcessBar.setProgressDrawable(newData);
                }
            }
        };
        viewModel.mProgressStyleField.addObserver(mProgressBarStyleObserver);
        mProgressBarHeightObserver = new OnDataChangedObserver<Float>() {
            @RequiresApi(api = Build.VERSION_CODES.Q)
            @Override
            public void onDataChanged(@Nullable Float oldData, @Nullable Float newData) {
                if (mPlayProcessBar != null) {
                    // The height arrives in dp and is converted to pixels. The maximum and minimum
                    // heights get the same value so the bar stays at that height.
                    mPlayProcessBar.setMaxHeight(DisplayUtils.dpToPx(newData.floatValue()));
                    mPlayProcessBar.setMinimumHeight(DisplayUtils.dpToPx(newData.floatValue()));
                }
            }
        };
        viewModel.mProgressHeightField.addObserver(mProgressBarHeightObserver);
        mProgressBarPaddingObserver = new OnDataChangedObserver<PaddingInfo>() {
            @Override
            public void onDataChanged(@Nullable PaddingInfo oldData, @Nullable PaddingInfo newData) {
                if (mPlayProcessBar != null) {
                    // Padding values are passed through unchanged, with no dp conversion, unlike
                    // the height.
                    mPlayProcessBar.setPadding(newData.getLeft(), newData.getTop(), newData.getRight(), newData.getBottom());
                }
            }
        };
        viewModel.mProgressPaddingField.addObserver(mProgressBarPaddingObserver);
        // Stored last so that unbinding knows which view model's fields to detach the observers
        // from.
        this.mProcessBarComponentViewModel = viewModel;
    }

    @Override
    protected void onUnbindViewModel() {
        setOnSeekListener(null);
        // Skipped when no view model has been bound.
        if (mProcessBarComponentViewModel != null) {
            mProcessBarComponentViewModel.mProcessBarEnableField.removeObserver(mProcessBarEnableObserver);
            mProcessBarComponentViewModel.mProgressPaddingField.removeObserver(mProgressBarPaddingObserver);
            mProcessBarComponentViewModel.mProcessInfoField.removeObserver(mProcessInfoChangeObserver);
            mProcessBarComponentViewModel.mThumbInfoField.removeObserver(mThumbInfoChangeObserver);
            mProcessBarComponentViewModel.mProgressStyleField.removeObserver(mProgressBarStyleObserver);
            mProcessBarComponentViewModel.mProgressHeightField.removeObserver(mProgressBarHeightObserver);
        }
    }
}
