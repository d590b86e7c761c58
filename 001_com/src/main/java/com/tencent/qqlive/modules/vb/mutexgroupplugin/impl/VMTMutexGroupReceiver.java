package com.tencent.qqlive.modules.vb.mutexgroupplugin.impl;

import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePluginReceiver;

import org.greenrobot.eventbus.Subscribe;

/**
 * Applies the visibility requests addressed to VMTMutexGroupPlugin under its mutex rules.
 */
public class VMTMutexGroupReceiver extends VMTBasePluginReceiver<VMTMutexGroupPlugin> {
    @Subscribe
    public void onEvent(RequestSetPluginViewVisibilityEvent event) {
        mAttachedPlugin.setMutexViewVisibility(event.getViewModel(), event.getVisibility());
    }
}
