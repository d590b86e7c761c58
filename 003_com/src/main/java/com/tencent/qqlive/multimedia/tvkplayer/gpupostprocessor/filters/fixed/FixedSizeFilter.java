package com.tencent.qqlive.multimedia.tvkplayer.gpupostprocessor.filters.fixed;

import com.tencent.qqlive.multimedia.tvkplayer.gpupostprocessor.filters.BaseFilter;

/**
 * A filter that keeps its own output size: view resizes are not passed on to it.
 */
public class FixedSizeFilter extends BaseFilter {
    public FixedSizeFilter(int width, int height) {
        super.onOutputSizeChanged(width, height);
    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
    }
}
