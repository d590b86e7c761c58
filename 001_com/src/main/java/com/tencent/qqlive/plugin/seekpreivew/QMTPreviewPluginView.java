/*
 * Inflates the seek preview layout and keeps its time label, preview image and mini progress bar
 * in step with QMTPreviewPluginViewModel. Binding adds one observer per view-model field, and each
 * observer pushes the new value to its widget. Null is handled per field: zero time, an empty
 * image and zero progress are shown, while a null visibility leaves the widget unchanged.
 * Observers write to the widgets looked up in onCreateView, so views must be created before the
 * view model is bound.
 */
package com.tencent.qqlive.plugin.seekpreivew;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.qqlive.modules.vb.vmtplayer.impl.utils.OnDataChangedObserver;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.view.VMTBaseView;
import com.tencent.qqlive.plugin.common.ProcessInfo;
import com.tencent.qqlive.plugin.seekpreivew.view.MiniProcessBar;
import com.tencent.qqlive.plugin.seekpreivew.view.PreviewInfo;
import com.tencent.qqlive.plugin.seekpreivew.view.PreviewView;
import com.tencent.qqlive.qmtplayer.plugin.bottombar.component.duration.durationview.DurationTextView;

public class QMTPreviewPluginView extends VMTBaseView<QMTPreviewPluginViewModel> {
    private DurationTextView mPreviewDuration;
    private PreviewView mPreviewImage;
    private MiniProcessBar mPreviewProgress;
    private OnDataChangedObserver<Long> mDurationObserver;
    private OnDataChangedObserver<Integer> mPreviewImageVisibilityObserver;
    private OnDataChangedObserver<PreviewInfo> mPreviewInfoObserver;
    private OnDataChangedObserver<Integer> mProgressBarVisibilityObserver;
    private OnDataChangedObserver<ProcessInfo> mProcessInfoObserver;


    @Override
    protected View onCreateView(@NonNull LayoutInflater inflater, @NonNull ViewGroup container) {
        // Inflated without attaching to the container; the container only supplies layout
        // parameters and the base view adds the returned root.
        View rootView = inflater.inflate(R.layout.qmt_plugin_preview, container, false);
        mPreviewImage = rootView.findViewById(R.id.plugin_preview_image);
        mPreviewDuration = rootView.findViewById(R.id.plugin_preview_time);
        mPreviewProgress = rootView.findViewById(R.id.plugin_preview_progress);
        return rootView;
    }

    @Override
    protected void onBindViewModel(QMTPreviewPluginViewModel viewModel) {
        mDurationObserver = (oldValue, newValue) -> {
            // Null from the field shows zero rather than leaving the last time on screen.
            mPreviewDuration.setTime(newValue == null ? 0 : newValue);
        };
        viewModel.durationField.addObserver(mDurationObserver);

        // Visibility observers ignore null, so the widget keeps whatever visibility it last had.
        mPreviewImageVisibilityObserver = (oldValue, newValue) -> {
            if (newValue == null) {
                return;
            }
            mPreviewImage.setVisibility(newValue);
        };
        viewModel.previewImageVisibilityField.addObserver(mPreviewImageVisibilityObserver);

        // A null preview clears the image by calling show with two nulls, rather than hiding the
        // widget.
        mPreviewInfoObserver = (oldValue, newValue) -> {
            if (newValue == null) {
                mPreviewImage.show(null, null);
            } else {
                mPreviewImage.show(newValue.bitmap, newValue.cellRect);
            }
        };
        viewModel.previewImageField.addObserver(mPreviewInfoObserver);

        // Progress bar visibility is a separate field from the image's, so the two can differ.
        mProgressBarVisibilityObserver = (oldValue, newValue) -> {
            if (newValue == null) {
                return;
            }
            mPreviewProgress.setVisibility(newValue);
        };

        viewModel.processVisibilityField.addObserver(mProgressBarVisibilityObserver);

        // Turns the play and buffer fractions into integer progress on the bar's own scale.
        mProcessInfoObserver = new OnDataChangedObserver<ProcessInfo>() {

            private int getProgress(@NonNull SeekBar seekBar, float fraction) {
                // Scales a fraction by the bar's max, rounds it and clamps it to zero through max;
                // with max 1000, 0.4567 gives 457, 1.2 gives 1000 and -0.1 gives 0.
                return Math.max(0, Math.min(seekBar.getMax(), Math.round(fraction * seekBar.getMax())));
            }

            @Override
            public void onDataChanged(@Nullable ProcessInfo oldValue, @Nullable ProcessInfo newProcess) {
                // No process info resets both the played and buffered progress to zero.
                if (newProcess == null) {
                    mPreviewProgress.setProgress(0);
                    mPreviewProgress.setSecondaryProgress(0);
                } else {
                    mPreviewProgress.setProgress(getProgress(mPreviewProgress, newProcess.mPlayProcess));
                    // Buffered progress uses the same scaling as played progress, so both are on
                    // the same 0 to max range.
                    mPreviewProgress.setSecondaryProgress(getProgress(mPreviewProgress, newProcess.mBufferProcess));
                }
            }
        };
        viewModel.processInfoField.addObserver(mProcessInfoObserver);
    }

    @Override
    protected void onUnbindViewModel() {
        mDurationObserver = null;
        mPreviewImageVisibilityObserver = null;
        mPreviewInfoObserver = null;
        mProgressBarVisibilityObserver = null;
        mProcessInfoObserver = null;
    }
}
