/*
 * Repeat-play receiver for the more panel: it maps the open flag to a loop-back style and, when
 * attached to a page, shows a RepeatIconViewModel that it creates once.
 */
package com.tencent.qqlive.modules.vb.qmtpluginkit.impl.plugin.morepanel.repeaticon;

import android.view.View;

import com.tencent.qqlive.plugin.repeatplay.QMTRepeatPlayReceiver;

public class QMTMorePanelRepeatReceiver extends QMTRepeatPlayReceiver {
    private RepeatIconViewModel mRepeatIconVM;

    @Override
    public int getLoopBackStyle(boolean isOpen) {
        // Open maps to style 2 and closed to 0.
        return isOpen ? 2 : 0;
    }

    @Override
    protected void onAttachedToPage() {
        // Created on the first attach and reused on later attaches, so repeated attaches do not
        // build a second icon.
        if (mRepeatIconVM == null) {
            mRepeatIconVM = new RepeatIconViewModel(mAttachedPlugin);
        }
        mRepeatIconVM.setVisibility(View.VISIBLE);
    }
}
