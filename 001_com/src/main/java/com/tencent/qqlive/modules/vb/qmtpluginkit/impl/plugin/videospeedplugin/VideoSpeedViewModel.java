/*
 * Holds the speed panel's state: a touch listener and a vertical-stream flag, both copied by
 * VideoSpeedView when it binds. The panel is drawn by VideoSpeedView on the floating layer. Both
 * setters must run before binding for the view to receive their values.
 */
package com.tencent.qqlive.modules.vb.qmtpluginkit.impl.plugin.videospeedplugin;

import android.view.View;

import androidx.annotation.NonNull;

import com.tencent.qqlive.modules.vb.vmtplayer.export.view.VMTLayerEnum;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.view.VMTBasePluginViewModel;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.view.VMTBaseView;
import com.tencent.qqlive.plugin.playrate.QMTSpeedPlayPlugin;

import grouping.GroupName;

/**
 *                          # viewModel层
 */
@GroupName(groupName = {"VideoDetailBottomBar",
                        "VideoDetailTitleBar",
                        "VideoDetailCenterBar",
                        "VideoDetailMutexFloatPanel"})
public class VideoSpeedViewModel extends VMTBasePluginViewModel {
    // Attached to the panel's root view at bind time and removed at unbind; null leaves the root
    // with no touch listener.
    protected View.OnTouchListener mOnTouchListener;
    // Set through setIsVerticalStream; it chooses between centered and start-aligned layout of the
    // speed list.
    protected boolean mIsVerticalStream;

    public VideoSpeedViewModel(QMTSpeedPlayPlugin qmtSpeedPlayPlugin) {
        super(qmtSpeedPlayPlugin);
    }

    @Override
    public Class<? extends VMTBaseView<? extends VMTBasePluginViewModel>> getDefaultViewType() {
        return VideoSpeedView.class;
    }


    @NonNull
    @Override
    protected VMTLayerEnum getLayer() {
        return VMTLayerEnum.FLOATING_LAYER;
    }

    public void setTouchListener(View.OnTouchListener onTouchListener) {
        mOnTouchListener = onTouchListener;
    }

    public void setIsVerticalStream(boolean isVerticalStream) {
        mIsVerticalStream = isVerticalStream;
    }

    @Override
    public String getDefaultViewIdentify() {
        // Fixed identifier string for this view model.
        return "VideoSpeedViewModel";
    }
}
