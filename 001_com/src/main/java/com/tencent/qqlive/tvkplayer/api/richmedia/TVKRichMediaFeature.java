package com.tencent.qqlive.tvkplayer.api.richmedia;

/**
 * One rich-media feature by name, with whether it is activated and whether it is internal.
 */
public class TVKRichMediaFeature {

    private final String featureName;
    protected boolean mActivated;
    protected boolean mInternal;

    public TVKRichMediaFeature(String featureName) {
        this.featureName = featureName;
    }

    public String getFeatureName() {
        return featureName;
    }

    public boolean isActivated() {
        return mActivated;
    }

    public boolean isInternal() {
        return mInternal;
    }
}
