/*
 * Brightness version of the slider: it fixes the offset range at 26 to 229 and supplies the
 * brightness icons.
 */
package com.tencent.qqlive.plugin.brightvolume.brightness;

import com.tencent.qqlive.plugin.brightvolume.R;

/**
 * QMT亮度view
 */
public class BrightnessBarView extends BVSeekBarView {

    /**
     * BVSeekBarView subtracts this from incoming values and adds it to outgoing ones, so slider
     * position 0 means 26.
     */
    private static final int LIGHT_MIN_VALUE = 26;
    private static final int LIGHT_MAX_VALUE = 229;

    @Override
    protected int getMinValue() {
        return LIGHT_MIN_VALUE;
    }

    @Override
    protected int getMaxValue() {
        return LIGHT_MAX_VALUE;
    }

    @Override
    protected int getLeftImageId() {
        return R.drawable.player_icon_brightness_min;
    }

    @Override
    protected int getRightImageId() {
        return R.drawable.player_icon_brightness_max;
    }

}
