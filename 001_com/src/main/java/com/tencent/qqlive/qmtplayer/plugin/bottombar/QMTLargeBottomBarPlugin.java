/*
 * Large variant of the bottom bar plugin. It reports type 1, which makes the view model use the
 * large view and enables notch padding. Padding is recomputed when the plugin is about to attach
 * to the player and after every visibility update, but only while the view model exists and is
 * visible.
 */
package com.tencent.qqlive.qmtplayer.plugin.bottombar;

import android.view.View;

import com.tencent.qqlive.plugin.common.FullScreenControllerWidthUtils;

public class QMTLargeBottomBarPlugin extends QMTBottomBarPlugin {
    private static final String TAG = "LargeBottomBarPlugin";

    @Override
    protected int getBottomBarType() {
        return 1;
    }

    @Override
    protected void willAttachToPlayer() {
        super.willAttachToPlayer();
        // Runs after the parent's attach work so the view model can exist by the time padding is
        // computed.
        supportNotchDisplay();
    }

    @Override
    protected void updateVisibility(boolean show) {
        super.updateVisibility(show);
        // Called after the parent applies the new visibility, so a hidden bar returns early in
        // supportNotchDisplay.
        supportNotchDisplay();
    }

    //case1: 插件显示的时候
    protected void supportNotchDisplay() {
        if (super.mBottomBarPluginViewModel == null) {
            return;
        }
        // Padding is applied only while visible. A hidden bar is updated on its next show.
        if (super.mBottomBarPluginViewModel.getVisibility() != View.VISIBLE) {
            return;
        }

        // Measures the notch on the activity context and passes the height in px to the view
        // model.
        int notchDisplayHeight = FullScreenControllerWidthUtils.getNotchDisplayHeight(getContext().getActivityContext());
        super.mBottomBarPluginViewModel.supportNotchDisplay(notchDisplayHeight);
    }
}
