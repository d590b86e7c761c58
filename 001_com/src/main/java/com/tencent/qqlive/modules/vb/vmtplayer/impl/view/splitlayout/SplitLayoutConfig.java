package com.tencent.qqlive.modules.vb.vmtplayer.impl.view.splitlayout;

/**
 * Where SplitLayoutHelper reports the split state; VMTSplitLayoutPlugin keeps it as shared info.
 */
public interface SplitLayoutConfig {
    void setSplitAnimationProgress(float progress);

    void applySplitParams(SplitAnimationParams params, boolean useCustomProgress);

    void setAnimating(boolean animating);

    void setInSplitLayout(boolean inSplitLayout);
}
