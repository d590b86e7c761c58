package com.tencent.qqlive.modules.vb.mutexgroupplugin.impl;

import com.tencent.qqlive.modules.vb.vmtplayer.impl.view.VMTBaseViewModel;

/**
 * Implemented by VMTMutexGroupPlugin, which ignores a null view model passed to removeMutexView.
 */
public interface MutexViewOperations {
    /**
     * 设置视图显隐性，如果需要互斥，请传入互斥视图
     *
     * @param viewModel VM
     * @param visibility 是否可见，例如 View.VISIBLE
     */
    void setViewVisibility(VMTBaseViewModel viewModel, int visibility);

    /**
     * 移除互斥视图
     */
    void removeMutexView(VMTBaseViewModel viewModel);
}
