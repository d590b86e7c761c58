/*
 * Each RequestCaptureAnimationEvent from the event bus becomes one doCaptureAnimation call on the
 * attached plugin; no data from the event is used.
 */
package com.tencent.qqlive.qmtplayer.plugin.captureanimation;

import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePluginReceiver;

import org.greenrobot.eventbus.Subscribe;

/**
 * Plays the screenshot flash on request.
 */
public class QMTCaptureAnimationReceiver extends VMTBasePluginReceiver<QMTCaptureAnimationPlugin> {

    @Subscribe
    public void onRequestCaptureAnimationEvent(RequestCaptureAnimationEvent event) {
        mAttachedPlugin.doCaptureAnimation();
    }
}
