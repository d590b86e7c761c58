/*
 * View model for the definition panel. It is placed on the floating layer and belongs to the three
 * named mutex groups. It holds the orientation flag and touch listener that the receiver sets, and
 * VideoDefinitionView reads both when it binds.
 */
package com.tencent.qqlive.qmtplayer.plugin.videodefinition;

import android.view.View;

import androidx.annotation.NonNull;

import com.tencent.qqlive.modules.vb.vmtplayer.export.view.VMTLayerEnum;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePlugin;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.view.VMTBasePluginViewModel;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.view.VMTBaseView;

import grouping.GroupName;

/**
 * 清晰度插件ViewModel
 */
@GroupName(groupName = {"VideoDetailBottomBar", "VideoDetailTitleBar", "VideoDetailMutexFloatPanel"})
public class VideoDefinitionViewModel extends VMTBasePluginViewModel {
    // The receiver sets this just before making the panel visible.
    protected boolean mIsVerticalStream;
    protected View.OnTouchListener mOnTouchListener;

    public VideoDefinitionViewModel(VMTBasePlugin<?, ?, ?> plugin) {
        super(plugin);
    }

    @Override
    @NonNull
    protected VMTLayerEnum getLayer() {
        return VMTLayerEnum.FLOATING_LAYER;
    }

    @Override
    public Class<? extends VMTBaseView<? extends VMTBasePluginViewModel>> getDefaultViewType() {
        return VideoDefinitionView.class;
    }

    public void setIsVerticalStream(boolean verticalStream) {
        mIsVerticalStream = verticalStream;
    }

    public void setTouchListener(View.OnTouchListener onTouchListener) {
        mOnTouchListener = onTouchListener;
    }

    public View.OnTouchListener getTouchListener() {
        return mOnTouchListener;
    }

    public boolean isVerticalVideo() {
        return mIsVerticalStream;
    }

    @Override
    public String getDefaultViewIdentify() {
        // The receiver's mutex handling matches this exact string to pick a toast spacing of 8.
        return "VideoDefinitionViewModel";
    }
}
