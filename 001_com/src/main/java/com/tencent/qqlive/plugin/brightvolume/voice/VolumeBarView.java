/*
 * Volume version of the slider with a 0 to 100 range, so no offset applies, plus a hook that tells
 * the listener when the bar becomes visible.
 */
package com.tencent.qqlive.plugin.brightvolume.voice;

import android.view.View;

import com.tencent.qqlive.plugin.brightvolume.ISeekChangeListener;
import com.tencent.qqlive.plugin.brightvolume.R;
import com.tencent.qqlive.plugin.brightvolume.brightness.BVSeekBarView;

/**
 * QMT音量view
 */
public class VolumeBarView extends BVSeekBarView {
    @Override
    protected int getMinValue() {
        return 0;
    }

    @Override
    protected int getMaxValue() {
        return 100;
    }

    @Override
    protected int getLeftImageId() {
        return R.drawable.player_icon_vol_min;
    }

    @Override
    protected int getRightImageId() {
        return R.drawable.player_icon_vol_max;
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Reads the field once so the check and the call use the same reference; only a change to
        // VISIBLE triggers onSeekShow, and hiding does not.
        ISeekChangeListener seekBarChangeListener = mSeekBarChangeListener;
        if (visibility == View.VISIBLE && seekBarChangeListener != null) {
            seekBarChangeListener.onSeekShow();
        }
    }
}
