/*
 * Hosts UI component views inside a container plugin's own view. The layout manager offers each UI
 * component through onReceivedUIComponent, and the container accepts it only if the component's
 * class is in getSupportedUIComponentVMs and the component allows this container type. The
 * component's view is then created under the container's root view, using the inflater saved in
 * performCreateView, and the subclass's onInstallUIComponent places it. On success the component
 * is marked installed, bound and given its queued visibility; onDestroyedUIComponent reverses
 * this.
 */
package com.tencent.qqlive.modules.vb.vmtplayer.impl.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import com.tencent.qqlive.modules.vb.vmtplayer.export.view.IVMTPluginUIContainer;

import java.util.List;

/**
 * UIComponent对应的容器插件View抽象类
 * <p>
 * 容器用于接收UI组件{@link VMTBaseUIComponentViewModel}对应的View，
 * 子类实现{@link IVMTPluginUIContainer}中的安装与卸载接口，将对应的UI组件View插入和移除即可。
 */
@Keep
public abstract class VMTBaseContainerView<Model extends VMTBasePluginViewModel> extends VMTBaseView<Model>
        implements IVMTPluginUIContainer {

    /**
     * Saved in performCreateView after the container's own view is created, so it is set whenever
     * getView() is non-null.
     */
    private LayoutInflater mInflater;

    private boolean installUIComponent(@NonNull VMTBaseUIComponentViewModel uiComponent) {
        View containerView = getView();
        if (containerView == null) {
            return false;
        }
        //判断UI组件的容器类型是否符合：该UI组件设置的支持类型为当前类型；未设置支持的容器类型
        if (!uiComponent.supportContainerType(getClass())) {
            return false;
        }
        //创建UI组件的View
        uiComponent.createVMView();
        VMTBaseView uiComponentView = uiComponent.getVMView();
        if (uiComponentView == null) {
            // A component whose view type resolves to null has nothing to place, yet this reports
            // success without calling onViewInstalled.
            return true;
        }
        uiComponentView.performCreateView(mInflater, (ViewGroup) containerView);
        // The component view must exist before the subclass inserts it, and binding plus the
        // queued visibility are applied only after a successful insert.
        boolean isInstallSucceed = onInstallUIComponent(uiComponent);
        if (isInstallSucceed) {
            uiComponent.onViewInstalled();
            //将View对应的ViewModel的数据绑定View
            uiComponentView.onBindViewModel(uiComponent);
            uiComponent.consumeDelayedVisibility();
        }
        return isInstallSucceed;
    }

    @Override
    void performCreateView(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        super.performCreateView(inflater, parent);
        // 保存LayoutInflater，用于UI组件inflate
        mInflater = inflater;
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY)
    @Override
    public final boolean onReceivedUIComponent(@NonNull VMTBaseUIComponentViewModel uiComponent) {
        //查询是否支持该UI组件
        List<Class<? extends VMTBaseUIComponentViewModel>> supportedUIComponents = getSupportedUIComponentVMs();
        if (getView() == null || supportedUIComponents == null) {
            return false;
        }
        // installUIComponent, which creates the view, runs only for component classes on the
        // supported list; a subclass of a listed class does not match.
        boolean isInstalled = supportedUIComponents.contains(uiComponent.getClass()) &&
                installUIComponent(uiComponent);
        if (isInstalled) {
            //todo LOG
            new StringBuilder().append("Receiver<").append(getClass()).append("> installed component<")
                    .append(uiComponent.getClass()).append(">");
        }
        return isInstalled;
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY)
    @Override
    public final void onDestroyedUIComponent(@NonNull VMTBaseUIComponentViewModel uiComponent) {
        VMTBaseView uiComponentView = uiComponent.getVMView();
        if (uiComponentView != null) {
            //todo LOG
            new StringBuilder().append("Receiver<").append(getClass()).append("> uninstall component<")
                    .append(uiComponent.getClass()).append(">");
            // The subclass removes the view before it is unbound; a component that never created a
            // view is ignored.
            onUninstallUIComponent(uiComponent);
            uiComponentView.onUnbindViewModel();
        }
    }

}
