/*
 * Turns a RequestRepeatPlayEvent into a loop type and hands it to the attached plugin's
 * openRepeatPlay.
 */
package com.tencent.qqlive.plugin.repeatplay;

import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePluginReceiver;
import com.tencent.qqlive.plugin.repeatplay.event.RequestRepeatPlayEvent;

import org.greenrobot.eventbus.Subscribe;

public class QMTRepeatPlayReceiver extends VMTBasePluginReceiver<QMTRepeatPlayPlugin> {

    @Subscribe
    public void onRequestRepeat(RequestRepeatPlayEvent event) {
        mAttachedPlugin.openRepeatPlay(getLoopBackStyle(event.isRepeat()));
    }

    public int getLoopBackStyle(boolean isRepeat) {
        // For example, isRepeat true gives 1, which openRepeatPlay treats as looping on.
        return isRepeat ? 1 : 0;
    }
}
