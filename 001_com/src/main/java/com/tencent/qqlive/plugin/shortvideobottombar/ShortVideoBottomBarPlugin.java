/*
 * A player plugin that shows the remaining playback time. It owns one view model, makes it visible
 * when attached to a player, and on each updateDuration call writes the duration minus the display
 * time into it. The receiver type it names decides when updateDuration is called. It offers no
 * shared info and reports a HIGH reuse level.
 */
package com.tencent.qqlive.plugin.shortvideobottombar;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.qqlive.modules.vb.vmtplayer.export.plugin.IVMTPluginDataSource;
import com.tencent.qqlive.modules.vb.vmtplayer.export.plugin.VMTPluginReuseLevel;
import com.tencent.qqlive.modules.vb.vmtplayer.export.view.VMTBasePluginViewConfig;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePlugin;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePluginInfo;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePluginReceiver;

/**
 * 短视频plugin
 */
public class ShortVideoBottomBarPlugin extends VMTBasePlugin<IVMTPluginDataSource, VMTBasePluginInfo, VMTBasePluginViewConfig> {
    /**
     * Created together with the plugin and assigned nowhere else, so the null checks below always
     * pass.
     */
    private ShortVideoBottomBarPluginViewModel mShortVideoBottomBarPluginViewModel = new ShortVideoBottomBarPluginViewModel(this);

    public ShortVideoBottomBarPlugin() {
        super();
    }

    @Nullable
    @Override
    public VMTBasePluginInfo getSharedInfo() {
        return null;
    }


    @NonNull
    @Override
    protected VMTPluginReuseLevel getReuseLevel() {
        return VMTPluginReuseLevel.HIGH;
    }

    @Override
    protected Class<? extends VMTBasePluginReceiver<? extends VMTBasePlugin<?, ?, ?>>> getDefaultReceiverType() {
        return ShortVideoBottomBarPluginReceiver.class;
    }

    @Override
    protected void didAttachToPlayer() {
        super.didAttachToPlayer();
        if (mShortVideoBottomBarPluginViewModel != null) {
            mShortVideoBottomBarPluginViewModel.setVisibility(View.VISIBLE);
        }
    }


    /**
     * The player's duration minus its display time, for example 60000 - 15000 = 45000, in whatever
     * unit the player info reports.
     */
    public void updateDuration() {
        if(mShortVideoBottomBarPluginViewModel != null){
            mShortVideoBottomBarPluginViewModel.updateRemainingTime(getPlayerInfo().getDuration() - getPlayerInfo().getDisplayTime());
        }
    }
}
