/*
 * Holds the state the more panel view binds to: a click listener from the plugin for taps on the
 * panel's blank areas, and a padding field the view observes. It places the panel on the floating
 * layer and names QMTMorePanelPluginView as its default view.
 */
package com.tencent.qqlive.modules.vb.qmtpluginkit.impl.plugin.morepanel;

import android.view.View;

import androidx.annotation.NonNull;

import com.tencent.qqlive.modules.vb.vmtplayer.export.view.VMTLayerEnum;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.view.VMTBasePluginViewModel;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.view.VMTBaseView;

import grouping.GroupName;

@GroupName(groupName = {"VideoDetailMutexFloatPanel", "VideoDetailTitleBar", "VideoDetailBottomBar", "VideoDetailCenterBar"})
public class QMTMorePanelPluginViewModel extends VMTBasePluginViewModel {

    // 面板点击事件
    private final View.OnClickListener mBlankClickListener;

    // Public and final so the view can observe it directly. Each value set through
    // supportNotchDisplay becomes the view's padding.
    public final PaddingHorizontalField mPaddingHorizontalField = new PaddingHorizontalField();

    public QMTMorePanelPluginViewModel(QMTMorePanelPlugin attachedPlugin, View.OnClickListener clickListener) {
        super(attachedPlugin);
        mBlankClickListener = clickListener;
    }

    @NonNull
    @Override
    public VMTLayerEnum getLayer() {
        return VMTLayerEnum.FLOATING_LAYER;
    }

    @Override
    public Class<? extends VMTBaseView<? extends VMTBasePluginViewModel>> getDefaultViewType() {
        // The base container view, not the portrait variant, is the default.
        return QMTMorePanelPluginView.class;
    }

    public View.OnClickListener getBlankClickListener() {
        return mBlankClickListener;
    }

    // The more panel plugin always passes 0 here.
    public void supportNotchDisplay(int left) {
        mPaddingHorizontalField.setValue(left);
    }

    @Override
    public String getDefaultViewIdentify() {
        return "QMTMorePanelPluginViewModel";
    }

}
