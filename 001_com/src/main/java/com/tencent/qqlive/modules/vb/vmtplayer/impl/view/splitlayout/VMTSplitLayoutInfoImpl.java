/*
 * Holds the state the split-layout plugin shares: three observable values (in split layout,
 * animating and progress, starting at false, false and 0f), plus the last animation params and the
 * custom-progress flag as plain fields. The package-private setters are written by the plugin, and
 * the public getters hand out the observables so readers can watch for changes.
 */
package com.tencent.qqlive.modules.vb.vmtplayer.impl.view.splitlayout;

import com.tencent.qqlive.modules.vb.vmtplayer.impl.infocenter.AbsObservableData;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.utils.VMTObservableData;

class VMTSplitLayoutInfoImpl extends IVMTSplitLayoutInfo {
    private final VMTObservableData<Boolean> mIsInSplitLayout = new VMTObservableData<>(false);
    private final VMTObservableData<Boolean> mIsAnimating = new VMTObservableData<>(false);
    private final VMTObservableData<Float> mProgress = new VMTObservableData<>(0f);
    /**
     * These two are plain fields, not observable, so readers see them only by reading them. They
     * are null and false until params are first applied.
     */
    private SplitAnimationParams mSplitAnimationParams;
    private boolean mUseCustomProgress;

    VMTSplitLayoutInfoImpl() {
    }

    void setIsInSplitLayout(boolean isInSplitLayout) {
        mIsInSplitLayout.set(isInSplitLayout);
    }

    void setProgress(float progress) {
        mProgress.set(progress);
    }

    void setUseCustomProgress(boolean useCustomProgress) {
        mUseCustomProgress = useCustomProgress;
    }

    void setSplitAnimationParams(SplitAnimationParams splitAnimationParams) {
        mSplitAnimationParams = splitAnimationParams;
    }

    void setAnimating(boolean animating) {
        mIsAnimating.set(animating);
    }

    @Override
    public AbsObservableData<Boolean> isInSplitLayout() {
        return mIsInSplitLayout;
    }

    @Override
    public AbsObservableData<Boolean> isAnimating() {
        return mIsAnimating;
    }

    @Override
    public AbsObservableData<Float> progress() {
        return mProgress;
    }

    @Override
    public SplitAnimationParams getSplitAnimationParams() {
        return mSplitAnimationParams;
    }

    @Override
    public boolean useCustomProgress() {
        return mUseCustomProgress;
    }
}
