package com.tencent.qqlive.modules.vb.vmtplayer.export.view;

import androidx.annotation.NonNull;

import com.tencent.qqlive.modules.vb.vmtplayer.impl.view.VMTBaseUIComponentViewModel;

import java.util.List;

/**
 * UIContainer 接口
 */
public interface IVMTPluginUIContainer {

    /**
     * 销毁 UIComponent 的 View。
     * 注意：只会销毁 View，不会销毁 ViewModel。后续需要重新加载时，可以继续使用原本的 ViewModel。
     * @param uiComponentViewModel 即将销毁View层的 ViewModel
     */
    void onDestroyedUIComponent(VMTBaseUIComponentViewModel uiComponentViewModel);


    /**
     * 安装新的 UIComponent。
     * @param uiComponentViewModel 即将安装的 ViewModel
     * @return 是否安装成功
     */
    boolean onInstallUIComponent(@NonNull VMTBaseUIComponentViewModel uiComponentViewModel);


    /**
     * 即将销毁 UIComponent
     * Note: 会将 View 和 ViewModel 全部销毁，如果后续要重新加载，需要重头开始重新创建一套新的
     * @param viewModel 即将销毁的 ViewModel
     */
    void onUninstallUIComponent(@NonNull VMTBaseUIComponentViewModel viewModel);


    /**
     * 获取当前插件支持 【UIComponent】类型的 ViewModel 声明
     * 只有在当前插件中声明的 UIComponent 才被接受，否则将被过滤
     * @return null or empty 如果当前插件需要支持所有的 UIComponent
     */
    List<Class<? extends VMTBaseUIComponentViewModel>> getSupportedUIComponentVMs();


    /**
     * 接收到最新的 Item 数据。
     * @param viewModel 已经被接受的有效 ViewModel
     * @return true for 处理了（不在继续向下走） | false for 未处理（继续往下走）
     */
    boolean onReceivedUIComponent(VMTBaseUIComponentViewModel viewModel);
}
