/*
 * Base for a view wrapper managed by the mutex group plugin: it holds the bound view, applies
 * visibility to it and then lets subclasses react.
 */
package com.tencent.qqlive.modules.vb.mutexgroupplugin.impl;

import androidx.annotation.CallSuper;

import com.tencent.qqlive.modules.vb.vmtplayer.impl.view.VMTBaseView;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.view.VMTBaseViewModel;

public abstract class MutexView {
    protected VMTBaseView<? extends VMTBaseViewModel> mBindingView;

    /**
     * 每个互斥视图的唯一标记，不要重复
     * 根据标记，可以简单的判断是否同一个视图
     * 如果为空，视图的互斥规则将不会生效
     */
    public String getDefaultViewIdentify() {
        return null;
    }

    /**
     * With no bound view nothing happens, and the subclass hook is not called.
     */
    final void realSetVisibility(int visibility) {
        if (mBindingView != null) {
            mBindingView.setVisibility(visibility);
            onVisibilityChanged(visibility);
        }
    }

    @CallSuper
    protected void onVisibilityChanged(int visibility) {

    }
}
