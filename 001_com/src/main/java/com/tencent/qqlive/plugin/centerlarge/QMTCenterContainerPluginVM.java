/*
 * Holds the observable state for the centre container view: padding derived from the notch height
 * and the visibility of the right slide area. QMTCenterContainerPlugin writes both values and
 * QMTCenterContainerPluginView reads them. The view model also forwards the view's visibility into
 * the plugin's shared info. The view sits on the control-bar layer and is identified by a fixed
 * string.
 */
package com.tencent.qqlive.plugin.centerlarge;

import androidx.annotation.NonNull;

import com.tencent.qqlive.modules.vb.vmtplayer.export.view.VMTLayerEnum;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePlugin;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.utils.VMTObservableData;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.view.VMTBasePluginViewModel;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.view.VMTBaseView;
import com.tencent.qqlive.plugin.common.PaddingInfo;

import grouping.GroupName;

@GroupName(groupName = "VideoDetailCenterBar")
public class QMTCenterContainerPluginVM extends VMTBasePluginViewModel {
    /**
     * Protected so the view in this package can attach observers to it directly.
     */
    protected final VMTObservableData<PaddingInfo> mPaddingField = new VMTObservableData<>();
    /**
     * Holds a View visibility constant such as View.VISIBLE or View.GONE, which the view applies
     * unchanged.
     */
    protected final VMTObservableData<Integer> mRightSlideVisibilityField = new VMTObservableData<>();
    private QMTCenterContainerPluginInfoImpl mPluginInfo;

    public QMTCenterContainerPluginVM(VMTBasePlugin<?, ?, ?> plugin, QMTCenterContainerPluginInfoImpl pluginInfo) {
        super(plugin);
        mPluginInfo = pluginInfo;
    }

    @NonNull
    @Override
    protected VMTLayerEnum getLayer() {
        return VMTLayerEnum.CONTROL_BAR_LAYER;
    }

    @Override
    public Class<? extends VMTBaseView<? extends VMTBasePluginViewModel>> getDefaultViewType() {
        return QMTCenterContainerPluginView.class;
    }

    public void supportNotchDisplay(int notchDisplayHeight) {
        // Builds a new PaddingInfo that uses the notch height for two of its sides and zero for
        // the other two; a height of 0 yields all-zero padding.
        mPaddingField.set(new PaddingInfo(notchDisplayHeight, 0, notchDisplayHeight, 0));
    }

    public void setRightVisible(int visibility) {
        mRightSlideVisibilityField.set(visibility);
    }


    @Override
    public String getDefaultViewIdentify() {
        return "QMTCenterContainerPluginVM";
    }

    /**
     * Records whether the container view is showing in the same info object the plugin returns
     * from getSharedInfo.
     */
    public void updatePluginInfoViewVisible(boolean isShow) {
        mPluginInfo.setViewShowing(isShow);
    }
}
