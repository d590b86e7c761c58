/*
 * Intent event carrying a view and its requested visibility, addressed to the mutex group plugin,
 * which posts it from setViewVisibility instead of applying the change itself.
 */
package com.tencent.qqlive.modules.vb.mutexgroupplugin.impl;

import androidx.annotation.NonNull;

import com.tencent.qqlive.modules.vb.vmtplayer.export.event.IVMTIntentEvent;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePlugin;

public class RequestSetPluginViewVisibilityEvent implements IVMTIntentEvent {
    /**
     * setMutexViewVisibility treats only View.VISIBLE as a show; any other value hides.
     */
    private final int mVisibility;
    private final MutexView mViewModel;

    public RequestSetPluginViewVisibilityEvent( MutexView viewModel, int visibility) {
        mVisibility = visibility;
        mViewModel = viewModel;
    }

    public MutexView getViewModel() {
        return mViewModel;
    }

    public int getVisibility() {
        return mVisibility;
    }

    @NonNull
    @Override
    public Class<? extends VMTBasePlugin<?, ?, ?>> getReceiver() {
        return VMTMutexGroupPlugin.class;
    }
}
