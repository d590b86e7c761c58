/*
 * Builds and owns the player's view tree: a root FrameLayout holding the layered VMTPlayerLayout
 * and, added after it, a split-screen container. Plugins register view models keyed by plugin
 * class. A model's view is created lazily the first time it is made visible, then attached either
 * to the split container or to the player layout. Visibility changes pass through the mutex group,
 * and UI components go through a separate registry. Unregistering a model, uninstalling its
 * plugin, or release() tears views and models back down.
 */
package com.tencent.qqlive.modules.vb.vmtplayer.impl.view;

import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import com.tencent.qqlive.modules.vb.mutexgroupplugin.impl.MutexViewOperations;
import com.tencent.qqlive.modules.vb.vmtplayer.R;
import com.tencent.qqlive.modules.vb.vmtplayer.export.view.IVMTPluginUIContainer;
import com.tencent.qqlive.modules.vb.vmtplayer.export.view.VMTLayerEnum;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.IVMTPlayerContext;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePlugin;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.utils.VMTPlayerLogger;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.utils.VMTPlayerTraceUtils;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.utils.VMTViewUtils;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.view.splitlayout.SplitLayoutConfig;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.view.splitlayout.SplitLayoutHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class VMTLayoutManager implements IVMTLayoutManager {

    private static final String TAG = "VMTLayoutManager";

    private @NonNull
    final IVMTPlayerContext playerContext;
    /**
     * 总的根布局（包含splitContainer和playerLayout）
     */
    private FrameLayout rootContainer;
    /**
     * 分屏容器
     */
    private FrameLayout splitContainer;
    @NonNull
    private final MutexViewOperations mutexGroup;
    private @NonNull
    final Map<Class<? extends VMTBasePlugin>, List<VMTBasePluginViewModel>> pluginViewModels;
    @NonNull
    private final UIComponentRegistry uiComponentManager;
    private VMTPlayerLayout playerLayout;
    private SplitLayoutHelper splitLayoutManager;
    private LayoutInflater layoutInflater;

    public VMTLayoutManager(@NonNull IVMTPlayerContext context, MutexViewOperations mutexGroup, @NonNull SplitLayoutConfig splitLayoutConfig) {
        this.playerContext = context;
        this.pluginViewModels = new ArrayMap<>();
        this.uiComponentManager = new UIComponentRegistry();
        this.mutexGroup = mutexGroup;
        initViews(splitLayoutConfig);
    }

    /**
     * playerLayout is added before splitContainer, so the FrameLayout draws the split container
     * over it. Both containers are handed to SplitLayoutHelper.
     */
    private void initViews(@NonNull SplitLayoutConfig splitLayoutConfig) {
        playerLayout = new VMTPlayerLayout(playerContext.getAppContext());
        playerLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        splitContainer = new FrameLayout(playerContext.getAppContext());
        rootContainer = new FrameLayout(playerContext.getAppContext());
        rootContainer.addView(playerLayout);
        rootContainer.addView(splitContainer);
        splitLayoutManager = new SplitLayoutHelper(splitLayoutConfig, splitContainer, playerLayout);
    }

    public RootViewObservable getRootViewObservable() {
        return playerLayout.observeRootView();
    }

    public View getRootContainer() {
        return rootContainer;
    }

    /**
     * Removes the view from the layouts and registries first, then clears the view model.
     */
    private void unbindPluginView(@NonNull VMTBasePlugin plugin, @NonNull VMTBasePluginViewModel viewModel) {
        removePluginView(viewModel);
        viewModel.clearViewModel();
    }

    /**
     * Notifies every view model registered under the plugin's class first, then the UI component
     * registry.
     */
    public void onPluginViewConfigChanged(@NonNull VMTBasePlugin plugin) {
        final List<VMTBasePluginViewModel> viewModels = pluginViewModels.get(plugin.getClass());
        if (viewModels != null) {
            for (VMTBasePluginViewModel viewModel : viewModels) {
                viewModel.onViewConfigChanged();
            }
        }
        uiComponentManager.notifyPluginConfigChanged(plugin);
    }

    /**
     * 将某ViewModel注册到播放器上，由播放器做管理。
     *
     * @param plugin    插件实例
     * @param viewModel ViewModel
     */
    @MainThread
    @Override
    public void registerPluginViewModel(@NonNull VMTBasePlugin plugin, @NonNull VMTBasePluginViewModel viewModel) {
        List<VMTBasePluginViewModel> viewModels = pluginViewModels.get(plugin.getClass());
        if (viewModels == null) {
            viewModels = new ArrayList<>();
            pluginViewModels.put(plugin.getClass(), viewModels);
        }
        // Registering an equal view model again is ignored, so the list holds each model only
        // once.
        if (viewModels.contains(viewModel)) {
            return;
        }
        viewModels.add(viewModel);
    }

    /**
     * 从VMTPlayerLayout移除某一类组件View
     *
     * @param plugin    插件实例
     * @param viewModel ViewModel
     */
    @MainThread
    @Override
    public void unregisterPluginViewModel(@NonNull VMTBasePlugin plugin, @NonNull VMTBasePluginViewModel viewModel) {
        List<VMTBasePluginViewModel> viewModels = pluginViewModels.get(plugin.getClass());
        // Teardown runs only when the model was really in the list, so unregistering twice, or
        // unregistering an unknown model, does nothing.
        if (viewModels != null && viewModels.remove(viewModel)) {
            unbindPluginView(plugin, viewModel);
            VMTViewUtils.checkActivityOnVmUnregisted(plugin, viewModel);
        }
    }

    @Override
    public void setVisibility(@NonNull VMTBasePluginViewModel viewModel, int visibility) {
        playerContext.assertMainThread("VMTLayoutManager.setVisibility must be called on the main thread ");
        // A split view model first asks the split helper to enter or leave split mode, and the
        // call stops if that is refused. Showing the model while split mode is still off is logged
        // and dropped; a GONE request goes on so the view gets hidden.
        if (viewModel instanceof VMTBaseSplitPluginViewModel) {
            if (!splitLayoutManager.setSplitMode((VMTBaseSplitPluginViewModel) viewModel, visibility == View.VISIBLE)) {
                return;
            }
            if (!splitLayoutManager.isInSplitMode()) {
                if (visibility != View.GONE) {
                    VMTPlayerLogger.e(TAG, "VMTLayoutManager.setVisibility can not show SplitPluginViewModel", new Throwable());
                    return;
                }
            }
        }
        if (!viewModel.isViewInstalled() && visibility != View.GONE) {
            // 需要显示的，但是没有添加，先添加
            installPluginView(viewModel);
        }
        // Installing can still leave no view when the model creates none, so visibility is applied
        // only when a view exists.
        if (viewModel.getVMView() != null) {
            mutexGroup.setViewVisibility(viewModel, visibility);
        }
    }

    @Override
    public void setSplitAnimationProgress(@NonNull VMTBaseSplitPluginViewModel viewModel, float progress) {
        splitLayoutManager.setSplitAnimationProgress(viewModel, progress);
    }

    @MainThread
    @Override
    public void bringViewToFront(@NonNull VMTBasePluginViewModel viewModel) {
        playerContext.assertMainThread("VMTLayoutManager.bringViewToFront must be called on the main thread ");
        final VMTBaseView vmView = viewModel.getVMView();
        if (vmView != null && vmView.getView() != null) {
            playerLayout.bringChildToFront(vmView.getView(), viewModel.getLayer());
        }
    }

    @MainThread
    @Override
    public void bringViewToEnd(@NonNull VMTBasePluginViewModel viewModel) {
        playerContext.assertMainThread("VMTLayoutManager.bringViewToEnd must be called on the main thread ");
        final VMTBaseView vmView = viewModel.getVMView();
        if (vmView != null && vmView.getView() != null) {
            playerLayout.bringChildToEnd(vmView.getView(), viewModel.getLayer());
        }
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY)
    @MainThread
    public void bringViewToTop(@NonNull VMTBasePluginViewModel viewModel) {
        playerContext.assertMainThread("VMTLayoutManager.bringViewToTop must be called on the main thread ");
        // View.setZ with Float.MAX_VALUE draws the view above any sibling in the same parent that
        // has a lower Z; restoreViewFromTop sets it back to 0.
        setViewZ(viewModel, Float.MAX_VALUE);
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY)
    @MainThread
    public void restoreViewFromTop(@NonNull VMTBasePluginViewModel viewModel) {
        playerContext.assertMainThread("VMTLayoutManager.restoreViewFromTop must be called on the main thread ");
        setViewZ(viewModel, 0);
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY)
    @MainThread
    public void setViewZ(@NonNull VMTBasePluginViewModel viewModel, float z) {
        final VMTBaseView vmView = viewModel.getVMView();
        View view = null;
        if (vmView != null) {
            view = vmView.getView();
        }
        if (view != null) {
            view.setZ(z);
        }
    }

    @MainThread
    @Override
    public void registerUIComponent(@NonNull VMTBasePlugin plugin, @NonNull VMTBaseUIComponentViewModel viewModel) {
        uiComponentManager.addPluginModel(plugin, viewModel);
    }

    @MainThread
    @Override
    public void unregisterUIComponent(@NonNull VMTBasePlugin plugin, @NonNull VMTBaseUIComponentViewModel viewModel) {
        uiComponentManager.removePluginModel(plugin, viewModel);
    }

    @MainThread
    public void onPluginInstalled(@NonNull VMTBasePlugin plugin) {
        uiComponentManager.onPluginAttached(plugin);
    }

    @MainThread
    public void onPluginUninstalled(@NonNull VMTBasePlugin plugin) {
        uiComponentManager.removePlugin(plugin);
        // Everything registered under the plugin's class is removed from the map in one step. Each
        // model is then unbound and checked just as in unregisterPluginViewModel.
        List<VMTBasePluginViewModel> viewModels = pluginViewModels.remove(plugin.getClass());
        if (viewModels == null) {
            return;
        }
        for (VMTBasePluginViewModel viewModel : viewModels) {
            unbindPluginView(plugin, viewModel);
            VMTViewUtils.checkActivityOnVmUnregisted(plugin, viewModel);
        }
    }

    /**
     * 释放所有资源。
     */
    @MainThread
    public void release() {
        // Clears every view model and both registries, then removes the player layout's children.
        // The two trace sections nest, so the two endSection calls close removeViews first and
        // release second.
        VMTPlayerLogger.i(TAG, "VMTLayoutManager.release invoked", playerContext);
        VMTPlayerTraceUtils.beginSection("vmtlayout_release");
        for (List<VMTBasePluginViewModel> viewModels : pluginViewModels.values()) {
            for (VMTBasePluginViewModel viewModel : viewModels) {
                viewModel.clearViewModel();
            }
        }

        // 清空注册信息。
        pluginViewModels.clear();
        uiComponentManager.clearAll();
        VMTPlayerTraceUtils.beginSection("vmtlayout_removeViews");
        playerLayout.removeAllViews();
        VMTPlayerTraceUtils.endSection(); // removeViews
        VMTPlayerTraceUtils.endSection(); // release
    }


    @MainThread
    public void installPluginView(@NonNull VMTBasePluginViewModel viewModel) {
        playerContext.assertMainThread("VMTLayoutManaager.installPluginView must be called on the main thread ");

        // Returns at once if the view is already installed. onViewInstalled runs before
        // createVMView, so it runs even when no VM view results and the method then returns early.
        if (viewModel.isViewInstalled()) {
            return;
        }
        viewModel.onViewInstalled();

        viewModel.createVMView();
        final VMTBaseView vmView = viewModel.getVMView();
        if (vmView == null) {
            return;
        }

        // The inflater is created once from the app context and reused for every install.
        if (layoutInflater == null) {
            layoutInflater = LayoutInflater.from(playerContext.getAppContext());
        }

        vmView.performCreateView(layoutInflater, playerLayout);

        // View的创建成功之后，需要做View的add到PlayerLayout层。ViewModel的创建成功之后，需要将viewModel bind到view上。
        final View view = vmView.getView();
        if (view != null) {
            // 如果为分屏模式，且当前插件支持分屏模式，将其挂载到分屏容器上
            if (splitLayoutManager.isInSplitMode() && viewModel.showInSplitLayer()) {
                splitContainer.addView(view);
            } else {
                playerLayout.addView(viewModel);
            }
            // The view is tagged with the model's default identifier before the model is bound. A
            // VM view that is a plugin UI container is then registered with the UI component
            // registry.
            view.setTag(R.id.vmt_view_identifier, viewModel.getDefaultViewIdentify());
            vmView.onBindViewModel(viewModel);
            if (vmView instanceof IVMTPluginUIContainer) {
                uiComponentManager.addContainer((IVMTPluginUIContainer) vmView);
            }
        } else {
            // With no Android view, the model is still bound to its VM view, but nothing is
            // attached.
            vmView.onBindViewModel(viewModel);
        }
    }

    public void removePluginView(VMTBasePluginViewModel viewModel) {
        if (viewModel == null) {
            return;
        }

        final VMTBaseView vmView = viewModel.getVMView();
        if (vmView instanceof IVMTPluginUIContainer) {
            uiComponentManager.removeContainer((IVMTPluginUIContainer) vmView);
        }
        if (vmView != null) {
            final View view = vmView.getView();
            if (view != null) {
                // The view may sit in either container, so it is taken out of both.
                // ViewGroup.removeView ignores a view that is not its child.
                VMTLayerEnum layer = viewModel.getLayer();
                if (layer != null) {
                    playerLayout.removeView(view, layer);
                }
                splitContainer.removeView(view);
            }
            vmView.onUnbindViewModel();
        }
        // onViewUninstalled and the mutex-group removal run even when the model has no VM view.
        viewModel.onViewUninstalled();
        mutexGroup.removeMutexView(viewModel);
    }

}
