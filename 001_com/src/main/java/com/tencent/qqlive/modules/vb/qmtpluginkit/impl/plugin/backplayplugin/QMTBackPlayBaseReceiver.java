/*
 * Connects the background-play plugin to the player page: it creates and shows the view model when
 * attached to a page, and pushes the casting flag into the plugin when attached to a player.
 */
package com.tencent.qqlive.modules.vb.qmtpluginkit.impl.plugin.backplayplugin;

import android.view.View;

import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePluginReceiver;

public class QMTBackPlayBaseReceiver extends VMTBasePluginReceiver<QMTBackPlayPlugin> {
    private QMTBackPlayViewModel mQMTBackPlayViewModel;

    @Override
    protected void onAttachedToPlayer() {
        super.onAttachedToPlayer();
        // Clears the plugin's casting flag on every player attach; if the view model does not
        // exist yet, only the flag is set.
        refreshBackPlayView(false);
    }

    @Override
    protected void onAttachedToPage() {
        super.onAttachedToPage();
        // The view model is built once, on the first page attach, and reused on later attaches.
        if (mQMTBackPlayViewModel == null) {
            mQMTBackPlayViewModel = new QMTBackPlayViewModel(mAttachedPlugin);
        }
        mQMTBackPlayViewModel.setVisibility(View.VISIBLE);
    }

    private void refreshBackPlayView(boolean refresh) {
        mAttachedPlugin.setDlnaCasting(refresh);
        if (mQMTBackPlayViewModel != null) {
            // Writing the field fires the view's observer, which redraws the button.
            mQMTBackPlayViewModel.mBackPlayRefreshField.setValue(refresh);
        }
    }
}
