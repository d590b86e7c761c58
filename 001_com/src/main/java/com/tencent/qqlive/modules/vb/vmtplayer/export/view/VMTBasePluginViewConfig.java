package com.tencent.qqlive.modules.vb.vmtplayer.export.view;

import androidx.annotation.Nullable;

import com.tencent.qqlive.modules.vb.vmtplayer.impl.view.VMTBaseView;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.view.VMTBaseViewModel;

import java.util.List;

/**
 * Subclasses must provide getViewType. Overriding getSupportedCustomizableViews is optional.
 */
public abstract class VMTBasePluginViewConfig {

    protected VMTBasePluginViewConfig() {
    }

    /**
     * 获取当前插件支持 【CustomizableView】 类型的 ViewModel
     * 只有在当前插件中声明的 CustomizableView 才被接受，否则将被过滤
     * @return null or empty 如果当前插件需要支持所有的 ViewModel
     */
    public List<Class<? extends VMTBaseViewModel>> getSupportedCustomizableViews() {
        // Returning null means no filter, so the plugin accepts every ViewModel type.
        return null;
    }

    /**
     * 获取渲染的 View 类型
     * @param viewModelClass ViewModel 类型
     * @return VMTBaseView 类型
     */
    @Nullable
    public abstract Class<? extends VMTBaseView<? extends VMTBaseViewModel>> getViewType(Class<? extends VMTBaseViewModel> viewModelClass);
}
