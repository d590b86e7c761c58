/*
 * Shows a slider between two icons and keeps it in sync with a BVSeekBarViewModel in both
 * directions; subclasses supply the range and the images. Once bound, the view model's progress
 * and max observables push values into the SeekBar. User drags flow back out through the view
 * model's ISeekChangeListener. The slider works in offset coordinates: outside values have
 * getMinValue() subtracted before display and added back when reported, so the SeekBar itself
 * starts at zero.
 */
package com.tencent.qqlive.plugin.brightvolume.brightness;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.annotation.NonNull;

import com.tencent.qqlive.modules.vb.vmtplayer.impl.utils.OnDataChangedObserver;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.view.VMTBaseView;
import com.tencent.qqlive.plugin.brightvolume.ISeekChangeListener;
import com.tencent.qqlive.plugin.brightvolume.R;

/**
 * QMT亮度/音量进度条基类
 */
public abstract class BVSeekBarView extends VMTBaseView<BVSeekBarViewModel> {

    /**
     * Null until onCreateView runs; refreshLight checks for that, so progress pushed before
     * inflation is dropped.
     */
    private SeekBar mSeekBar;
    protected ISeekChangeListener mSeekBarChangeListener;

    private OnDataChangedObserver<Integer> mProgressObserver;
    private OnDataChangedObserver<Integer> mMaxObserver;

    @Override
    protected View onCreateView(@NonNull LayoutInflater inflater, @NonNull ViewGroup container) {
        // The initial max is getMaxValue() itself, not max minus min, so the slider spans 0 to
        // getMaxValue(). With brightness (min 26, max 229), a full drag reports 229 + 26 = 255.
        View rootView = inflater.inflate(R.layout.qmt_component_morepanel_seek_bar, container, false);
        ImageView ivLeftImage = rootView.findViewById(R.id.left_image);
        ImageView ivRightImage = rootView.findViewById(R.id.right_image);
        ivLeftImage.setImageResource(getLeftImageId());
        ivRightImage.setImageResource(getRightImageId());
        mSeekBar = rootView.findViewById(R.id.seek_bar);
        mSeekBar.setMax(getMaxValue());
        mSeekBar.setOnSeekBarChangeListener(mLightSeekBarChangeListener);
        return rootView;
    }

    protected abstract int getMinValue();

    protected abstract int getMaxValue();

    protected abstract int getLeftImageId();

    protected abstract int getRightImageId();

    /**
     * Turns an outside value into slider progress by subtracting the minimum and clamping at zero;
     * for brightness, 20 becomes 0 and 100 becomes 74.
     */
    public void refreshLight(int progress) {
        int newProgress = progress - getMinValue();
        if (newProgress < 0) {
            newProgress = 0;
        }
        if (mSeekBar != null) {
            mSeekBar.setProgress(newProgress);
        }
    }

    private final SeekBar.OnSeekBarChangeListener mLightSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Only user drags are forwarded, so setProgress calls from refreshLight do not echo
            // back to the listener.
            if (fromUser && mSeekBarChangeListener != null) {
                mSeekBarChangeListener.onProgressChange(progress + getMinValue());
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Fires on every touch release, so the listener can commit the final value after a
            // drag.
            if (mSeekBarChangeListener != null) {
                mSeekBarChangeListener.onProgressStop();
            }
        }
    };

    @Override
    protected void onBindViewModel(@NonNull BVSeekBarViewModel viewModel) {
        // The listener is captured only here, so drags made before binding are not reported.
        mSeekBarChangeListener = viewModel.getSeekBarChangedListener();
        mProgressObserver = (oldValue, newValue) -> {
            if (newValue != null) {
                refreshLight(newValue);
            }
        };
        mMaxObserver = (oldValue, newValue) -> {
            if (newValue != null) {
                mSeekBar.setMax(newValue);
            }
        };
        viewModel.getProgress().addObserver(mProgressObserver);
        viewModel.getMax().addObserver(mMaxObserver);
    }

    @Override
    protected void onUnbindViewModel() {
        // Dropping the listener stops onProgressChange and onProgressStop from reaching the view
        // model.
        mSeekBarChangeListener = null;
        mProgressObserver = null;
        mMaxObserver = null;
    }
}
