/*
 * UI component view model whose view is placed by a container instead of directly on a layer.
 * Registration goes through the layout manager's UI component path. Until a container installs the
 * view, visibility requests are held in mDelayedVisibility and replayed by
 * consumeDelayedVisibility after installation. bindContainerType can restrict the component to a
 * single container class.
 */
package com.tencent.qqlive.modules.vb.vmtplayer.impl.view;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePlugin;

/**
 * VMT框架中的UI组件，无法独立渲染，需要由容器{@link VMTBaseContainerView}进行渲染工作
 */
@Keep
public abstract class VMTBaseUIComponentViewModel extends VMTBaseViewModel {

    private Class<? extends VMTBaseContainerView> mBindContainerType;
    /**
     * Null means nothing is pending; boxing lets null be told apart from every View visibility
     * constant.
     */
    private Integer mDelayedVisibility;


    public VMTBaseUIComponentViewModel(VMTBasePlugin<?, ?, ?> plugin) {
        super(plugin);
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY)
    protected void consumeDelayedVisibility() {
        if (mDelayedVisibility != null) {
            // Replaying through setVisibility applies the value to the now-installed view and
            // clears the pending one.
            setVisibility(mDelayedVisibility);
        }
    }

    @Override
    public void setVisibility(int visibility) {
        // The base call may register the model and lead to installation, so isViewInstalled is
        // checked only afterwards.
        super.setVisibility(visibility);
        if (!isViewInstalled()) {
            mDelayedVisibility = visibility;
        } else {
            if (getVMView() != null) {
                getVMView().setVisibility(visibility);
            }
            mDelayedVisibility = null;
        }
    }

    protected Integer getDelayedVisibility() {
        return mDelayedVisibility;
    }

    @Override
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    protected final boolean onRegisterViewModel() {
        if (getLayoutManager() != null) {
            getLayoutManager().registerUIComponent(mPlugin, this);
            return true;
        }
        return false;
    }

    @Override
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    protected final void onUnregisterViewModel() {
        if (getLayoutManager() != null) {
            getLayoutManager().unregisterUIComponent(mPlugin, this);
        }
    }

    @Override
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    protected void onViewConfigChanged() {
        if (!mIsRegistered) {
            return;
        }
        //View有变更，则重新挂载
        if (getViewType() == mCurrentViewType) {
            return;
        }
        // The current visibility becomes pending unless a value is already queued, so the rebuilt
        // component reappears in the same state once installed.
        if (mDelayedVisibility == null && getVMView() != null) {
            mDelayedVisibility = getVMView().getVisibility();
        }
        // Unregistering first clears mIsViewInstalled, so clearView really drops the view;
        // registering again lets a container build the new view type.
        unregisterViewModel();
        clearView();
        registerViewModel();
    }

    /**
     * 该UI组件是否能绑定到此类型的容器上
     * @param viewType 容器类型
     * @return 是否支持
     */
    boolean supportContainerType(Class<? extends VMTBaseContainerView> viewType) {
        //未指定类型，表示支持所有
        if (mBindContainerType == null) {
            return true;
        }
        // Classes must match exactly, so a subclass of the bound container is rejected.
        return mBindContainerType == viewType;
    }

    /**
     * 指定当前UI组件支持绑定的容器类型
     * @param containerType 当前UI组件支持绑定的 Container 的类型，置为 null 表示支持绑定所有
     */
    public void bindContainerType(@Nullable Class<? extends VMTBaseContainerView> containerType) {
        mBindContainerType = containerType;
    }
}
