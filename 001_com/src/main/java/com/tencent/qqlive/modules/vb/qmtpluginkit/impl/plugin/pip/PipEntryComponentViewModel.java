/*
 * View model for the picture-in-picture entry component. It holds a click listener supplied by the
 * caller and names PipEntryView as its default view, which attaches that listener when bound.
 */
package com.tencent.qqlive.modules.vb.qmtpluginkit.impl.plugin.pip;

import android.view.View;

import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePlugin;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.view.VMTBaseUIComponentViewModel;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.view.VMTBaseView;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.view.VMTBaseViewModel;

/**
 * PipEntryComponentView 的点击事件交给外部处理
 */
public class PipEntryComponentViewModel extends VMTBaseUIComponentViewModel {

    /**
     * Read directly by PipEntryView.onBindViewModel; a null value leaves the view without a click
     * handler.
     */
    protected View.OnClickListener mOnClickListener;

    public PipEntryComponentViewModel(VMTBasePlugin<?, ?, ?> plugin, View.OnClickListener listener) {
        super(plugin);
        mOnClickListener = listener;
    }

    @Override
    public Class<? extends VMTBaseView<? extends VMTBaseViewModel>> getDefaultViewType() {
        return PipEntryView.class;
    }

    @Override
    public String getDefaultViewIdentify() {
        // A fixed identify string, the same for every instance.
        return "PipEntryComponentViewModel";
    }
}
