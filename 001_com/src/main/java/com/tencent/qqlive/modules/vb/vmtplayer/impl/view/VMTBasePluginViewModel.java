/*
 * Base for view models whose views the layout manager mounts directly on the layer given by
 * getLayer. Registration, unregistration, visibility and stacking requests are forwarded to the
 * manager from getLayoutManager, and each one does nothing when no manager is available, such as
 * before the plugin is initialised. When the configured view class changes after a view was
 * created, the old view is removed from the layout, dropped, and its previous visibility is handed
 * back to the manager.
 */
package com.tencent.qqlive.modules.vb.vmtplayer.impl.view;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import com.tencent.qqlive.modules.vb.vmtplayer.export.view.VMTLayerEnum;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePlugin;

/**
 * 终态插件viewmodel抽象类
 * <p>
 * 终态插件的View由布局管理器直接挂载到对应的层级（见{@link #getLayer()}）。
 */
@Keep
public abstract class VMTBasePluginViewModel extends VMTBaseViewModel {

    public VMTBasePluginViewModel(VMTBasePlugin<?, ?, ?> plugin) {
        super(plugin);
    }

    @NonNull
    protected abstract VMTLayerEnum getLayer();

    /**
     * 是否展示在分屏层级下
     * @return true/false
     */
    protected boolean showInSplitLayer() {
        // Split-animation view models override this to return true.
        return false;
    }

    @Override
    public void setVisibility(int visibility) {
        // The base call registers the model first, so mIsRegistered is checked afterwards; a GONE
        // request on an unregistered model never reaches the manager.
        super.setVisibility(visibility);
        VMTLayoutManager layoutManager = getLayoutManager();
        if (mIsRegistered && layoutManager != null) {
            layoutManager.setVisibility(this, visibility);
        }
    }

    @Override
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    protected final boolean onRegisterViewModel() {
        VMTLayoutManager layoutManager = getLayoutManager();
        if (layoutManager != null) {
            layoutManager.registerPluginViewModel(mPlugin, this);
            // This result becomes mIsRegistered in registerViewModel; false leaves the model
            // unregistered and clears the cached manager.
            return true;
        }
        return false;
    }

    @Override
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    protected final void onUnregisterViewModel() {
        VMTLayoutManager layoutManager = getLayoutManager();
        if (layoutManager != null) {
            layoutManager.unregisterPluginViewModel(mPlugin, this);
        }
    }

    @Override
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    protected void onViewConfigChanged() {
        VMTLayoutManager layoutManager = getLayoutManager();
        // There is nothing to swap until a view has been created.
        if (!mIsViewCreated || layoutManager == null) {
            return;
        }
        //View有变更，则重新挂载
        if (getViewType() != mCurrentViewType) {
            // The visibility is read before the old view is removed, so the replacement can be
            // shown in the same state.
            int lastVisibility = getVMView().getVisibility();
            layoutManager.removePluginView(this);
            clearView();
            layoutManager.setVisibility(this, lastVisibility);
        }
    }

    /**
     * 将本 viewmodel 对应的 View 置于顶层
     */
    @Deprecated
    public void bringToTop() {
        VMTLayoutManager layoutManager = getLayoutManager();
        if (layoutManager != null) {
            layoutManager.bringViewToTop(this);
        }
    }

    /**
     * 将提前至前台的本 viewmodel 恢复原 z 值。（若未对该 viewmodel 调用过{@link #bringToTop()}，该接口调用后不做任何事）
     */
    @Deprecated
    public void restoreFromTop() {
        VMTLayoutManager layoutManager = getLayoutManager();
        if (layoutManager != null) {
            layoutManager.restoreViewFromTop(this);
        }
    }

    /**
     * 设置本ViewModel对应View对象的 z 值
     *
     * @param z 垂直于屏幕方向的 z 轴位置，该值越大，表示 View 离屏幕越近
     */
    @Deprecated
    public void setZOrder(float z) {
        VMTLayoutManager layoutManager = getLayoutManager();
        if (layoutManager != null) {
            layoutManager.setViewZ(this, z);
        }
    }

    /**
     * Unlike the deprecated z-order methods above, these reorder the view through the manager's
     * stack and cannot be overridden.
     */
    public final void bringToFront() {
        VMTLayoutManager layoutManager = getLayoutManager();
        if (layoutManager != null) {
            layoutManager.bringViewToFront(this);
        }
    }

    public final void bringToEnd() {
        VMTLayoutManager layoutManager = getLayoutManager();
        if (layoutManager != null) {
            layoutManager.bringViewToEnd(this);
        }
    }
}
