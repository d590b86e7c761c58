/*
 * Plugin that owns a VMTSplitLayoutInfoImpl and exposes it as its shared info. It implements
 * SplitLayoutConfig so that split-layout callbacks write straight into that info. Each callback
 * maps onto one or two setters, so anyone holding the shared info observes progress, animating
 * state and split state as the callbacks arrive.
 */
package com.tencent.qqlive.modules.vb.vmtplayer.impl.view.splitlayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.qqlive.modules.vb.vmtplayer.export.plugin.IVMTPluginDataSource;
import com.tencent.qqlive.modules.vb.vmtplayer.export.plugin.VMTPluginReuseLevel;
import com.tencent.qqlive.modules.vb.vmtplayer.export.view.VMTBasePluginViewConfig;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePlugin;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePluginReceiver;

public class VMTSplitLayoutPlugin extends VMTBasePlugin<IVMTPluginDataSource, IVMTSplitLayoutInfo,
        VMTBasePluginViewConfig> implements SplitLayoutConfig {

    /**
     * Created once with the plugin and returned from every getSharedInfo call, so observers keep
     * watching the same object across split sessions.
     */
    private final VMTSplitLayoutInfoImpl mLayoutInfo = new VMTSplitLayoutInfoImpl();

    @Nullable
    @Override
    public IVMTSplitLayoutInfo getSharedInfo() {
        return mLayoutInfo;
    }

    @NonNull
    @Override
    protected VMTPluginReuseLevel getReuseLevel() {
        return VMTPluginReuseLevel.DISABLE;
    }

    @Override
    protected Class<? extends VMTBasePluginReceiver<? extends VMTBasePlugin<?, ?, ?>>> getDefaultReceiverType() {
        return null;
    }

    @Override
    public void setSplitAnimationProgress(float progress) {
        mLayoutInfo.setProgress(progress);
    }

    @Override
    public void applySplitParams(SplitAnimationParams params, boolean useCustomProgress) {
        // The flag is set before the params; both are plain fields, not observables.
        mLayoutInfo.setUseCustomProgress(useCustomProgress);
        mLayoutInfo.setSplitAnimationParams(params);
    }

    @Override
    public void setAnimating(boolean animating) {
        mLayoutInfo.setAnimating(animating);
    }

    @Override
    public void setInSplitLayout(boolean inSplitLayout) {
        mLayoutInfo.setIsInSplitLayout(inSplitLayout);
    }
}
