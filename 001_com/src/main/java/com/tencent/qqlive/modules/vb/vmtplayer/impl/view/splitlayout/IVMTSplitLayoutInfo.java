/*
 * Read-only view of the split-layout plugin's shared state. It exposes observable flags for being
 * in split layout and for animating, an observable progress value, the current animation params,
 * and whether the view model drives progress itself.
 */
package com.tencent.qqlive.modules.vb.vmtplayer.impl.view.splitlayout;

import com.tencent.qqlive.modules.vb.vmtplayer.impl.infocenter.AbsObservableData;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePluginInfo;

public abstract class IVMTSplitLayoutInfo extends VMTBasePluginInfo {
    public abstract AbsObservableData<Boolean> isInSplitLayout();

    public abstract AbsObservableData<Boolean> isAnimating();

    public abstract AbsObservableData<Float> progress();

    public abstract SplitAnimationParams getSplitAnimationParams();

    public abstract boolean useCustomProgress();
}
