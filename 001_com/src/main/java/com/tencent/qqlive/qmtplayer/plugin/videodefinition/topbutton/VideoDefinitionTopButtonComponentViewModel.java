/*
 * Holds the state that the top button shows, an icon code and an on/off flag, and the click
 * listener that the view attaches to itself. The owning plugin is kept only when it is a
 * VideoDefinitionPlugin. In that case clicks call its onHdrPlusClick; with any other plugin,
 * clicks do nothing.
 */
package com.tencent.qqlive.qmtplayer.plugin.videodefinition.topbutton;

import android.view.View;

import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePlugin;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.utils.VMTObservableData;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.view.VMTBaseUIComponentViewModel;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.view.VMTBaseView;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.view.VMTBaseViewModel;
import com.tencent.qqlive.qmtplayer.plugin.videodefinition.VideoDefinitionPlugin;

public class VideoDefinitionTopButtonComponentViewModel extends VMTBaseUIComponentViewModel {
    private VideoDefinitionPlugin mPlugin;

    public VideoDefinitionTopButtonComponentViewModel(VMTBasePlugin<?, ?, ?> vmtPlayer) {
        super(vmtPlayer);
        if (vmtPlayer instanceof VideoDefinitionPlugin) {
            mPlugin = ((VideoDefinitionPlugin) vmtPlayer);
        }
    }

    /**
     * Holds a VideoDefinitionTopButtonPriority code. The view reacts only to ICON_HDR_PLUS.
     */
    public VMTObservableData<Integer> needShowIcon = new VMTObservableData<>();
    /**
     * 开/关状态
     */
    public VMTObservableData<Boolean> isOpen = new VMTObservableData<>();

    @Override
    public Class<? extends VMTBaseView<? extends VMTBaseViewModel>> getDefaultViewType() {
        return VideoDefinitionTopButtonComponentView.class;
    }

    @Override
    public String getDefaultViewIdentify() {
        // The identifier is the class's simple name, returned as a fixed string.
        return "VideoDefinitionTopButtonComponentViewModel";
    }

    public View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // mPlugin stays null unless the constructor received a VideoDefinitionPlugin, so this
            // check makes the click a no-op otherwise.
            if (null != mPlugin) {
                mPlugin.onHdrPlusClick();
            }
        }
    };
}
