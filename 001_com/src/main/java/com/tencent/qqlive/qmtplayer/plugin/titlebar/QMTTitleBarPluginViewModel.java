/*
 * View model of the title bar in the control bar layer. It fixes the plugin's title bar type at
 * construction to pick the small or large view. It publishes padding through an observable field
 * that the large view applies, and writes view visibility into the shared plugin info.
 */
package com.tencent.qqlive.qmtplayer.plugin.titlebar;

import androidx.annotation.NonNull;

import com.tencent.qqlive.modules.vb.vmtplayer.export.view.VMTLayerEnum;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.utils.VMTObservableData;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.view.VMTBasePluginViewModel;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.view.VMTBaseView;
import com.tencent.qqlive.plugin.common.PaddingInfo;

import app.util.DisplayUtils;

import grouping.GroupName;

@GroupName(groupName = "VideoDetailTitleBar")
public class QMTTitleBarPluginViewModel extends VMTBasePluginViewModel {

    public final VMTObservableData<PaddingInfo> mPaddingField = new VMTObservableData<>();
    private final int mTitleBarType;
    private QMTTitleBarPluginInfoImpl mPluginInfo;
    private boolean mIsVerticalStream;

    public QMTTitleBarPluginViewModel(QMTTitleBarPlugin plugin, QMTTitleBarPluginInfoImpl pluginInfo) {
        super(plugin);
        mTitleBarType = plugin.geTitleBarType();
        mPluginInfo = pluginInfo;
    }

    @NonNull
    @Override
    public VMTLayerEnum getLayer() {
        return VMTLayerEnum.CONTROL_BAR_LAYER;
    }

    @Override
    public Class<? extends VMTBaseView<? extends VMTBasePluginViewModel>> getDefaultViewType() {
        // Only TYPE_TITLE_BAR_SMALL gives the small view; every other type gives
        // QMTLargeTitleBarPluginView.
        if (this.mTitleBarType == QMTTitleBarPlugin.TYPE_TITLE_BAR_SMALL) {
            return QMTTitleBarPluginView.class;
        } else {
            return QMTLargeTitleBarPluginView.class;
        }
    }

    @Override
    public String getDefaultViewIdentify() {
        return "QMTTitleBarPluginViewModel";
    }

    public void supportNotchDisplay(int height) {
        // With a notch height of 80, a non-vertical stream gets padding 80, 0, 80, 0 on left and
        // right, while a vertical stream gets 15 dp on each side and 80 on top.
        if (!mIsVerticalStream) {
            mPaddingField.set(new PaddingInfo(height, 0, height, 0));
        } else {
            int dpToPx = DisplayUtils.dpToPx(15.0F);
            mPaddingField.set(new PaddingInfo(dpToPx, height, dpToPx, 0));
        }
    }

    public void updatePluginInfoViewVisible(boolean visible) {
        mPluginInfo.setViewShowing(visible);
    }

    public void setIsVerticalStream(boolean isVerticalStream) {
        // Must be set before supportNotchDisplay for the padding to match the current stream mode.
        mIsVerticalStream = isVerticalStream;
    }

    protected boolean getIsVerticalStream() {
        return mIsVerticalStream;
    }
}
