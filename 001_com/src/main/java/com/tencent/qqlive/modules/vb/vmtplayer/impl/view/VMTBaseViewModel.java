/*
 * Base view model that owns a plugin's VMTBaseView and its lifecycle flags. setVisibility is the
 * entry point: once the plugin is initialised and the call is on the main thread, it registers the
 * model with the layout manager from the plugin context. Subclasses route that registration to
 * layers or containers. createVMView instantiates the class chosen by getViewType, where a type
 * from the plugin's view config overrides getDefaultViewType. The created, registered and
 * installed flags, plus the view class in use, let subclasses detect configuration changes and
 * rebuild.
 */
package com.tencent.qqlive.modules.vb.vmtplayer.impl.view;

import android.view.View;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import com.tencent.qqlive.modules.vb.mutexgroupplugin.impl.MutexView;
import com.tencent.qqlive.modules.vb.vmtplayer.export.view.VMTBasePluginViewConfig;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.IVMTPlayerContext;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.mutexgroup.VMTMutexGroupIndex;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePlugin;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.utils.VMTPlayerLogger;

import grouping.GroupName;

import java.util.List;

/**
 * VMT框架插件ViewModel的基类
 * <p>
 * 负责创建并持有插件对应的View{@link VMTBaseView}，并通过布局管理器进行注册与注销。
 * 类上的{@link GroupName}注解用于声明该ViewModel所属的互斥组。
 */
@Keep
public abstract class VMTBaseViewModel extends MutexView {

    /**
     * 当前Plugin对象
     */
    final VMTBasePlugin<?, ?, ?> mPlugin;

    /**
     * 播放器布局管理器，负责将ViewModel对应的View进行调度展示
     */
    VMTLayoutManager mLayoutManager;

    /**
     * View是否已完成创建
     */
    protected boolean mIsViewCreated = false;

    /**
     * ViewModel是否已与View关联成功
     */
    protected boolean mIsViewInstalled = false;

    /**
     * ViewModel是否已注册到布局管理器
     */
    boolean mIsRegistered = false;

    /**
     * 当前ViewModel持有的View的类型，用于判断View类型是否有变更
     */
    Class<? extends VMTBaseView<?>> mCurrentViewType;

    /**
     * 构造函数
     *
     * @param plugin 当前Plugin对象
     */
    public VMTBaseViewModel(VMTBasePlugin<?, ?, ?> plugin) {
        // Mutex groups are parsed once per class. A class without GroupName is stored with a null
        // group so it is not scanned again; two names in the annotation give two put calls for the
        // same class.
        Class<? extends VMTBaseViewModel> clz = getClass();
        //解析类注解中的互斥组，并形成映射
        if (!VMTMutexGroupIndex.contains(clz)) {
            GroupName groupNames = clz.getAnnotation(GroupName.class);
            if (groupNames != null) {
                //将注解中的组存到类映射中
                for (String name : groupNames.groupName()) {
                    VMTMutexGroupIndex.put(clz, name);
                }
            } else {
                VMTMutexGroupIndex.put(clz, null);
            }
        }
        mPlugin = plugin;
    }

    /**
     * 设置View的可视化状态(同View{@link View#setVisibility(int)})
     *
     * @param visibility 可视化状态
     */
    public void setVisibility(int visibility) {
        // Calls made before the plugin is initialised are dropped, not queued.
        if (!mPlugin.isInited()) {
            return;
        }
        assertMainThread();
        //未注册时设置为GONE，直接return，避免创建view对象
        if (visibility == View.GONE && !mIsRegistered) {
            //todo LOG
            return;
        }
        // An uninstalled view whose class no longer matches the configured type is discarded, so
        // the next creation uses the new type; installed views are kept.
        if (!mIsViewInstalled && mIsViewCreated
                && (mBindingView == null ? null : mBindingView.getClass()) != getViewType()) {
            //View尚未安装且类型已变更，需要重新创建
            clearView();
        }
        // Registration happens only once, and later calls return the stored result; subclasses
        // apply the visibility after this.
        registerViewModel();
    }

    protected final void assertMainThread() {
        if (!mPlugin.isInited()) {
            return;
        }
        IVMTPlayerContext context = mPlugin.getContext();
        if (context != null) {
            // This is skipped when the plugin has no context.
            context.assertMainThread(null);
        }
    }

    /**
     * 获取View的可视化状态(同View{@link View#getVisibility()})
     */
    public final int getVisibility() {
        // Reports GONE until the view is installed, even if a view object already exists.
        return mBindingView != null && mIsViewInstalled ? mBindingView.getVisibility() : View.GONE;
    }

    /**
     * 获取View的ViewModel持有的View
     *
     * @return view
     */
    public final View getView() {
        return mBindingView == null ? null : mBindingView.getView();
    }

    /**
     * 获取ViewModel持有的VMView
     *
     * @return VMTBasePluginView
     */
    final VMTBaseView<? extends VMTBaseViewModel> getVMView() {
        return mBindingView;
    }

    /**
     * View 类型变化有可能得到的Type非法，需要进行trycatch
     */
    protected void createVMView() {
        // The view is created only once; clearView resets the flag so a new type can be built.
        if (mIsViewCreated) {
            return;
        }
        Class<? extends VMTBaseView<?>> viewType = getViewType();
        mCurrentViewType = viewType;
        if (viewType != null) {
            try {
                mBindingView = viewType.newInstance();
                // The lambda reads the plugin context at call time, so getActivity returns the
                // current Activity rather than the one present at creation.
                mBindingView.setActivityCallback(() -> mPlugin.getContext().getActivityContext());
                mIsViewCreated = true;
            } catch (IllegalAccessException | InstantiationException e) {
                // On failure mIsViewCreated stays false and mBindingView is not replaced, so a
                // later call tries again.
                VMTPlayerLogger.e("VMTBaseUIComponentViewModel",
                        "Failed to create the UIComponent object using reflection！", e, mPlugin.getContext());
            }
        } else {
            // A null type still counts as created, leaving the model without a view.
            mIsViewCreated = true;
        }
    }

    /**
     * 获取期望的view class类型，兼容非法状态(Null)
     * @return view class
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    protected Class<? extends VMTBaseView<?>> getViewType() {
        Class<? extends VMTBaseView<?>> viewType = getDefaultViewType();
        VMTBasePluginViewConfig viewConfig = mPlugin.getViewConfig();
        if (viewConfig != null) {
            List<Class<? extends VMTBaseViewModel>> supportedViewModels = viewConfig.getSupportedCustomizableViews();
            //查询该UI插件是否被支持
            if ((supportedViewModels == null || supportedViewModels.contains(this.getClass()))) {
                Class<? extends VMTBaseView<?>> customViewType = viewConfig.getViewType(this.getClass());
                if (customViewType != null) {
                    viewType = customViewType;
                }
            }
        }
        return viewType;
    }

    /**
     * 向布局管理器注册ViewModel
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    protected boolean registerViewModel() {
        if (!mIsRegistered) {
            // On failure the cached manager is cleared, so the next getLayoutManager looks it up
            // again.
            mIsRegistered = onRegisterViewModel();
            if (!mIsRegistered) {
                mLayoutManager = null;
            }
            // The view is hidden after each registration attempt; a following setVisibility shows
            // it.
            if (mBindingView != null) {
                //先隐藏View，由后续的setVisibility再展示出来
                mBindingView.setVisibility(View.INVISIBLE);
            }
        }
        return mIsRegistered;
    }

    /**
     * 从布局管理器注销ViewModel
     */
    public void unregisterViewModel() {
        if (!mIsRegistered) {
            return;
        }
        // The subclass removes the model from the manager while the flags still say it is
        // registered.
        onUnregisterViewModel();
        mIsRegistered = false;
        mIsViewInstalled = false;
    }

    /**
     * 获取该插件View是否已安装
     *
     * @return 是否已安装
     */
    public final boolean isViewInstalled() {
        return mIsViewInstalled;
    }

    /**
     * 获取该插件是否已注册关联
     *
     * @return 是否已注册关联
     */
    public final boolean isViewModelRegistered() {
        return mIsRegistered;
    }

    /**
     * ViewModel对象已和View对象绑定
     */
    protected void onViewInstalled() {
        mIsViewInstalled = true;
    }

    /**
     * ViewModel对象已和View对象解绑
     */
    protected void onViewUninstalled() {
        mIsViewInstalled = false;
    }

    /**
     * View配置变化时回调
     */
    protected abstract void onViewConfigChanged();

    /**
     * 向布局管理器注册，返回是否注册成功
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    protected abstract boolean onRegisterViewModel();

    /**
     * 从布局管理器注销
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    protected abstract void onUnregisterViewModel();

    /**
     * 清除插件对应View对象，通常是用于因为View类型发生变更而需要对应该清空，避免view被复用
     */
    protected final void clearView() {
        // An installed view is kept, so callers must unregister first for the clear to take
        // effect, as the UI component path does.
        if (!mIsViewInstalled) {
            mIsViewCreated = false;
            mBindingView = null;
            mCurrentViewType = null;
        }
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public final void clearViewModel() {
        // Resets the flags without calling the layout manager, unlike unregisterViewModel.
        mIsViewInstalled = false;
        mIsRegistered = false;
        mLayoutManager = null;
    }

    @Nullable
    final VMTLayoutManager getLayoutManager() {
        if (mPlugin == null || !mPlugin.isInited()) {
            return null;
        }
        // An unregistered model always fetches the manager again, so after clearViewModel the next
        // call asks the plugin context anew.
        if (!mIsRegistered) {
            mLayoutManager = null;
        }
        if (mLayoutManager == null) {
            // The service is cast to the concrete VMTLayoutManager because calls such as
            // removePluginView and setViewZ are not on IVMTLayoutManager.
            mLayoutManager = (VMTLayoutManager) this.mPlugin.getContext().getPlayerService(IVMTPlayerContext.LAYOUT_SERVICE);
        }
        return mLayoutManager;
    }

    public abstract Class<? extends VMTBaseView<? extends VMTBaseViewModel>> getDefaultViewType();

}
