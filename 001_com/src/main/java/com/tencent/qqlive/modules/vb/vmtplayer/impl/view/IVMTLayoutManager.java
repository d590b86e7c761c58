package com.tencent.qqlive.modules.vb.vmtplayer.impl.view;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePlugin;

/**
 * Contract the plugin view models use to hand themselves to the player layout. Plugin view models
 * call the plugin register and unregister methods from their own register hooks. UI components
 * call the component register and unregister methods and are placed by containers.
 */
@Keep
public interface IVMTLayoutManager {

    /**
     * 挂载ViewModel
     * @param plugin 插件
     * @param viewModel ViewModel对象
     */
    void registerPluginViewModel(@NonNull VMTBasePlugin plugin, @NonNull VMTBasePluginViewModel viewModel);

    /**
     * 释放ViewModel
     * @param plugin 插件
     * @param viewModel ViewModel对象
     */
    void unregisterPluginViewModel(@NonNull VMTBasePlugin plugin, @NonNull VMTBasePluginViewModel viewModel);

    /**
     * 挂载UI组件
     * @param plugin 插件
     * @param viewModel UIComponentViewModel对象
     */
    void registerUIComponent(@NonNull VMTBasePlugin plugin, @NonNull VMTBaseUIComponentViewModel viewModel);

    /**
     * 释放UI组件
     * @param plugin 插件
     * @param viewModel UiComponentViewModel对象
     */
    void unregisterUIComponent(@NonNull VMTBasePlugin plugin, @NonNull VMTBaseUIComponentViewModel viewModel);

    /**
     * 设置view的ViewModel的显示状态
     * @param viewModel 对应组件的ViewModel
     * @param visibility ViewModel的显示状态 {@code View.VISIBLE},
     * {@code View.INVISIBLE}, or {@code View.GONE}
     */
    void setVisibility(@NonNull VMTBasePluginViewModel viewModel, int visibility);

    /**
     * 将 View 置于最前面
     * @param viewModel 对应组件的ViewModel
     */
    void bringViewToFront(@NonNull VMTBasePluginViewModel viewModel);

    /**
     * 将 View 置于最底层（即在视图栈中，该 View 在最后一个）
     * @param viewModel 对应组件的ViewModel
     */
    void bringViewToEnd(@NonNull VMTBasePluginViewModel viewModel);

    /**
     * 设置分屏动画进度
     * @param viewModel 对应组件的ViewModel
     * @param progress 动画进度
     */
    void setSplitAnimationProgress(@NonNull VMTBaseSplitPluginViewModel viewModel, float progress);
}
