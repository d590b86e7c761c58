/*
 * Shows the more button when the receiver attaches to the player and turns a tap on it into an
 * OnQMTShowMorePanelEvent. The button view model is built on the first attach and reused after
 * that. Each tap checks the screen-mode plugin info and posts the event through the attached
 * plugin only outside small-screen mode, where QMTMorePanelPluginReceiver picks it up.
 */
package com.tencent.qqlive.modules.vb.qmtpluginkit.impl.plugin.more;

import android.view.View;

import com.tencent.qqlive.modules.vb.qmtpluginkit.impl.plugin.more.component.MoreButtonComponentViewModel;
import com.tencent.qqlive.modules.vb.qmtpluginkit.impl.plugin.more.event.OnQMTShowMorePanelEvent;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.IVMTGetPluginInfo;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePluginReceiver;
import com.tencent.qqlive.plugin.common.IQMTScreenModePluginInfo;

import java.util.List;

public class QMTMorePluginReceiver extends VMTBasePluginReceiver<QMTMorePlugin> {

    private MoreButtonComponentViewModel mMoreButtonViewModel;

    // 播放器: 更多按钮 icon 白名单
    private static List<Class<?>> PLAYER_MORE_WHITE_SHOW_ICON;

    @Override
    protected void onAttachedToPlayer() {
        super.onAttachedToPlayer();
        // Built only once, so a detach and reattach keeps the same view model and click lambda,
        // while visibility is still reset to VISIBLE on every attach.
        if (mMoreButtonViewModel == null) {
            mMoreButtonViewModel = new MoreButtonComponentViewModel(mAttachedPlugin, (View v) -> postShowMorePanelEvent());
        }
        mMoreButtonViewModel.setVisibility(View.VISIBLE);
    }

    private void postShowMorePanelEvent() {
        // Read into a local so the null check and the lookup below see the same value.
        IVMTGetPluginInfo playerContext = mPlayerContext;
        if (playerContext == null) {
            return;
        }
        IQMTScreenModePluginInfo screenModePluginInfo = playerContext.getPluginInfo(IQMTScreenModePluginInfo.class);
        if (screenModePluginInfo == null) {
            return;
        }
        // In small-screen mode a tap does nothing.
        if (!screenModePluginInfo.isSmallScreen()) {
            mAttachedPlugin.postEvent(new OnQMTShowMorePanelEvent());
        }
    }

}
