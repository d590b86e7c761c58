/*
 * A player plugin for a small centered panel. It hands out one shared info object and creates its
 * view model lazily, the first time the panel is reported visible. After that it switches the view
 * model between VISIBLE and GONE. The view model receives the same info object and writes the
 * view's showing state into it, so readers of getSharedInfo see whether the view is on screen.
 */
package com.tencent.qqlive.qmtplayer.plugin.centersmall;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.qqlive.modules.vb.vmtplayer.export.plugin.IVMTPluginDataSource;
import com.tencent.qqlive.modules.vb.vmtplayer.export.plugin.VMTPluginReuseLevel;
import com.tencent.qqlive.modules.vb.vmtplayer.export.view.VMTBasePluginViewConfig;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePlugin;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePluginReceiver;
import com.tencent.qqlive.plugin.common.IQMTSmallCenterContainerPluginInfo;

public class QMTSmallCenterContainerPlugin extends VMTBasePlugin<IVMTPluginDataSource, IQMTSmallCenterContainerPluginInfo,
        VMTBasePluginViewConfig> {

    private QMTSmallCenterContainerPluginVM mContainerPluginVM;
    /**
     * Created together with the plugin and never replaced, so getSharedInfo and the view model
     * always refer to the same instance.
     */
    private QMTSmallCenterContainerPluginInfoImpl mPluginInfo = new QMTSmallCenterContainerPluginInfoImpl();

    /**
     * Builds the view model at most once; later calls keep the existing one and its bound view.
     */
    private void initVm() {
        if(mContainerPluginVM == null) {
            mContainerPluginVM = new QMTSmallCenterContainerPluginVM(this, mPluginInfo);
        }
    }

    @Nullable
    @Override
    public IQMTSmallCenterContainerPluginInfo getSharedInfo() {
        return mPluginInfo;
    }

    @NonNull
    @Override
    protected VMTPluginReuseLevel getReuseLevel() {
        return VMTPluginReuseLevel.HIGH;
    }

    @Override
    protected Class<? extends VMTBasePluginReceiver<? extends VMTBasePlugin<?, ?, ?>>> getDefaultReceiverType() {
        return QMTSmallCenterReceiver.class;
    }

    /**
     * Showing creates the view model if needed. Hiding before any show does nothing, because no
     * view model exists yet, so no view is built just to be hidden.
     */
    public void onPanelVisible(boolean pVisible) {
        if(pVisible) {
            initVm();
            mContainerPluginVM.setVisibility(View.VISIBLE);
        } else {
            if(mContainerPluginVM != null) {
                mContainerPluginVM.setVisibility(View.GONE);
            }
        }
    }
}
