/*
 * Base for layered view models that take part in the split-screen animation. They always report
 * the split layer, supply SplitAnimationParams computed from the player's display size, and can
 * opt into a custom animation progress. Final overrides fix the split-layer flag and the layer, so
 * subclasses cannot place these views elsewhere.
 */
package com.tencent.qqlive.modules.vb.vmtplayer.impl.view;

import android.util.Size;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.tencent.qqlive.modules.vb.vmtplayer.export.view.VMTLayerEnum;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.VMTPlayerInitConfig;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePlugin;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.view.splitlayout.SplitAnimationParams;

/**
 * 支持分屏动画的终态插件viewmodel抽象类
 */
@Keep
public abstract class VMTBaseSplitPluginViewModel extends VMTBasePluginViewModel {

    public VMTBaseSplitPluginViewModel(VMTBasePlugin<?, ?, ?> plugin) {
        super(plugin);
    }


    /**
     * 是否展示在分屏层级下
     *
     * @return true/false
     */
    @Override
    protected final boolean showInSplitLayer() {
        return true;
    }

    /**
     * 获取分屏动画参数
     * @param displaySize 播放器的展示尺寸
     * @return 分屏动画参数
     */
    public abstract SplitAnimationParams getSplitAnimationParams(@NonNull Size displaySize);

    /**
     * 是否使用自定义的动画进度
     */
    public boolean useCustomProgress() {
        // Defaults to off; subclasses opt in by overriding.
        return false;
    }

    @Override
    protected final VMTLayerEnum getLayer() {
        return VMTPlayerInitConfig.getIsDebug() ? null : VMTLayerEnum.FLOATING_LAYER;
    }

}
