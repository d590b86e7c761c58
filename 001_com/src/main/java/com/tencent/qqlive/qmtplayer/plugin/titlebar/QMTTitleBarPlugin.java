/*
 * Base title bar plugin that shares one QMTTitleBarPluginInfoImpl as its plugin info. On attach it
 * creates the title bar view model once and passes it that same info, so view visibility reaches
 * other plugins. Subclasses choose the small or large layout by overriding geTitleBarType. The
 * receiver drives updateVisibility, which forwards the vertical-stream flag and the visible or
 * gone state to the view model.
 */
package com.tencent.qqlive.qmtplayer.plugin.titlebar;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.qqlive.modules.vb.vmtplayer.export.plugin.VMTPluginReuseLevel;
import com.tencent.qqlive.modules.vb.vmtplayer.export.view.VMTBasePluginViewConfig;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePlugin;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePluginReceiver;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.view.VMTBasePluginViewModel;
import com.tencent.qqlive.plugin.common.IQMTTitleBarPluginInfo;

public class QMTTitleBarPlugin extends VMTBasePlugin<ITitleBarPluginDataSource, IQMTTitleBarPluginInfo, VMTBasePluginViewConfig> {

    /**
     * Values returned by geTitleBarType; the view model maps SMALL to QMTTitleBarPluginView and
     * any other value to the large view.
     */
    public static final int TYPE_TITLE_BAR_SMALL = 0;
    public static final int TYPE_TITLE_BAR_LARGE = 1;

    protected QMTTitleBarPluginViewModel mTitleBarPluginViewModel;
    /**
     * Gate for updateVisibility, reset to true on every attach.
     */
    private boolean mSmallTitleBarVisibleEnable = true;

    private QMTTitleBarPluginInfoImpl mPluginInfo = new QMTTitleBarPluginInfoImpl();

    @Nullable
    @Override
    public IQMTTitleBarPluginInfo getSharedInfo() {
        return mPluginInfo;
    }

    @NonNull
    @Override
    protected VMTPluginReuseLevel getReuseLevel() {
        return VMTPluginReuseLevel.HIGH;
    }

    @Override
    protected Class<? extends VMTBasePluginReceiver<? extends VMTBasePlugin<?, ?, ?>>> getDefaultReceiverType() {
        return QMTTitleBarPluginReceiver.class;
    }

    protected int geTitleBarType() {
        return TYPE_TITLE_BAR_SMALL;
    }

    @Override
    protected void willAttachToPlayer() {
        super.willAttachToPlayer();
        if (mTitleBarPluginViewModel == null) {
            // The view model's constructor calls geTitleBarType, so a subclass override decides
            // the view class here.
            mTitleBarPluginViewModel = new QMTTitleBarPluginViewModel(this, mPluginInfo);
        }
        mSmallTitleBarVisibleEnable = true;
    }

    protected void updateVisibility(boolean show, boolean isVerticalStream) {
        if (!mSmallTitleBarVisibleEnable) {
            return;
        }
        if (mTitleBarPluginViewModel != null) {
            mTitleBarPluginViewModel.setIsVerticalStream(isVerticalStream);
            mTitleBarPluginViewModel.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    protected void didDetachFromPlayer() {
        super.didDetachFromPlayer();
    }
}
